/*
 * Holds one parsed reply: a code, a msg and a list of TableObj rows. Only obj can be replaced once
 * the object exists; code and msg have getters only.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class TableEntity {
	private String code;
	private String msg;
	private List<TableObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<TableObj> getObj() { return obj; }
	public void setObj(List<TableObj> obj) { this.obj = obj; }
}
