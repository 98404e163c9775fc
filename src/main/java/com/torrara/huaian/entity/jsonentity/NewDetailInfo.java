/*
 * Read-only related entry of id, title and column id, listed in NewDetailObj's pcollectList.
 */
package com.torrara.huaian.entity.jsonentity;

public class NewDetailInfo {
	private String id;
	private String title;
	private String columnid;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getColumnid() { return columnid; }
}
