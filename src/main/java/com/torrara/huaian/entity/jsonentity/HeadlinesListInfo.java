/*
 * Headline list item: strings for ids, time, flags, pictures and content, isTopic as an int, and a
 * public isReaded flag. Getters cover every field.
 */
package com.torrara.huaian.entity.jsonentity;

public class HeadlinesListInfo {
	private String columnid;
	private String ctime;
	private String id;
	private String isClick;
	private String isHot;
	private String isTj;
	private String iscollect;
	private String smallpic;
	private String summary;
	private String video;
	private String originalpic;
	private String title;
	private String edition;
	/**
	 * An int, so it reads as 0 when it is not filled.
	 */
	private int isTopic;
	/**
	 * Picture height and width are strings, so callers must parse them before using them as
	 * numbers.
	 */
	private String smallpicHeight;
	private String smallpicWidth;
	private String fileContent;
	/** Read state from the itemcolor table, not from the server. */
	public boolean isReaded;

	public String getColumnid() { return columnid; }
	public String getCtime() { return ctime; }
	public String getId() { return id; }
	public String getIsClick() { return isClick; }
	public String getIsHot() { return isHot; }
	public String getIsTj() { return isTj; }
	public String getIscollect() { return iscollect; }
	public String getSmallpic() { return smallpic; }
	public String getSummary() { return summary; }
	public String getVideo() { return video; }
	public String getOriginalpic() { return originalpic; }
	public String getTitle() { return title; }
	public String getEdition() { return edition; }
	public int getIsTopic() { return isTopic; }
	public String getSmallpicHeight() { return smallpicHeight; }
	public String getSmallpicWidth() { return smallpicWidth; }
	public String getFileContent() { return fileContent; }
	/**
	 * Setters exist for exactly the twelve item columns of the cache tables in
	 * SynchronizedDBHelper, so an item rebuilt from a cache row leaves edition, the picture sizes
	 * and fileContent null and isTopic 0.
	 */
	public void setColumnid(String columnid) { this.columnid = columnid; }
	public void setCtime(String ctime) { this.ctime = ctime; }
	public void setId(String id) { this.id = id; }
	public void setIsClick(String isClick) { this.isClick = isClick; }
	public void setIsHot(String isHot) { this.isHot = isHot; }
	public void setIsTj(String isTj) { this.isTj = isTj; }
	public void setIscollect(String iscollect) { this.iscollect = iscollect; }
	public void setSmallpic(String smallpic) { this.smallpic = smallpic; }
	public void setSummary(String summary) { this.summary = summary; }
	public void setVideo(String video) { this.video = video; }
	public void setOriginalpic(String originalpic) { this.originalpic = originalpic; }
	public void setTitle(String title) { this.title = title; }
}
