/*
 * Read-only comment entry holding its time, content and author name as strings.
 */
package com.torrara.huaian.entity.jsonentity;

public class CommentInfo {
	private String ctime;
	private String content;
	private String name;

	public String getCtime() { return ctime; }
	public String getContent() { return content; }
	public String getName() { return name; }
}
