/*
 * Read-only top item with id, title, original picture, isClick, column id, summary and video;
 * Topdb.insertTop copies exactly these seven fields into a cache row.
 */
package com.torrara.huaian.entity.jsonentity;

public class HeadlinesTopInfo {
	private String id;
	private String title;
	private String originalpic;
	private String isClick;
	private String columnid;
	private String summary;
	private String video;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getOriginalpic() { return originalpic; }
	public String getIsClick() { return isClick; }
	public String getColumnid() { return columnid; }
	public String getSummary() { return summary; }
	public String getVideo() { return video; }
}
