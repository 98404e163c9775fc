/*
 * Read-only entry of three strings: id, title and type.
 */
package com.torrara.huaian.entity.jsonentity;

public class NotifyObj {
	private String id;
	private String title;
	private String type;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getType() { return type; }
}
