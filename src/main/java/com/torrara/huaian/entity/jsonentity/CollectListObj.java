/*
 * Read-only list item with title, summary, time, small picture, id and column id as strings; only
 * isTopic is an int, so it reads as 0 when it is not filled.
 */
package com.torrara.huaian.entity.jsonentity;

public class CollectListObj {
	private String title;
	private String summary;
	private String ctime;
	private int isTopic;
	private String smallpic;
	private String id;
	private String columnid;

	public String getTitle() { return title; }
	public String getSummary() { return summary; }
	public String getCtime() { return ctime; }
	public int getIsTopic() { return isTopic; }
	public String getSmallpic() { return smallpic; }
	public String getId() { return id; }
	public String getColumnid() { return columnid; }
}
