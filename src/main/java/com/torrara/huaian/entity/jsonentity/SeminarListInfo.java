/*
 * Seminar list item with id, title, edition, small picture and its height and width as strings,
 * and isTopic as an int that reads 0 when not filled. Only the title can be replaced, through
 * setTitle.
 */
package com.torrara.huaian.entity.jsonentity;

public class SeminarListInfo {
	private String id;
	private String title;
	private String edition;
	private int isTopic;
	private String smallpic;
	private String smallpicHeight;
	private String smallpicWidth;

	/** Read state from the itemcolor table, not from the server. */
	public boolean isReaded;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getEdition() { return edition; }
	public int getIsTopic() { return isTopic; }
	public String getSmallpic() { return smallpic; }
	public String getSmallpicHeight() { return smallpicHeight; }
	public String getSmallpicWidth() { return smallpicWidth; }
	public void setTitle(String title) { this.title = title; }
}
