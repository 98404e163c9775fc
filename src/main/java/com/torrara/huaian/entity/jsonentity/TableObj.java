/*
 * A Serializable row of five strings (id, name, pid, fun and style), each with a plain getter and
 * setter. Being Serializable lets a whole row be put into a Bundle or Intent extra.
 */
package com.torrara.huaian.entity.jsonentity;

public class TableObj implements java.io.Serializable {
	private String id;
	private String name;
	private String pid;
	private String fun;
	private String style;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getPid() { return pid; }
	public String getFun() { return fun; }
	public String getStyle() { return style; }
	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
	public void setPid(String pid) { this.pid = pid; }
	public void setFun(String fun) { this.fun = fun; }
	public void setStyle(String style) { this.style = style; }
}
