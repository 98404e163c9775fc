/*
 * Read-only entry of id, title and a count that is kept as a string.
 */
package com.torrara.huaian.entity.jsonentity;

public class InteractionDetailObj {
	private String id;
	private String title;
	private String count;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getCount() { return count; }
}
