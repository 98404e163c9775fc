/*
 * Read-only detail with a share URL, content, title, time and a pcollectList of NewDetailInfo
 * entries. The flags and counts (isZan, zanCount, cmtCount, iscollect) are kept as strings, so any
 * arithmetic on them needs parsing first.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class NewDetailObj {
	private String isZan;
	private String zanCount;
	private String shareUrl;
	private String content;
	private String title;
	private String ctime;
	private String cmtCount;
	private String iscollect;
	private List<NewDetailInfo> pcollectList;

	public String getIsZan() { return isZan; }
	public String getZanCount() { return zanCount; }
	public String getShareUrl() { return shareUrl; }
	public String getContent() { return content; }
	public String getTitle() { return title; }
	public String getCtime() { return ctime; }
	public String getCmtCount() { return cmtCount; }
	public String getIscollect() { return iscollect; }
	public List<NewDetailInfo> getPcollectList() { return pcollectList; }
}
