/*
 * Response holder of code, msg and a list of NotifyObj entries, each an id, a title and a type.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class NotifyEntity {
	private String code;
	private String msg;
	private List<NotifyObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<NotifyObj> getObj() { return obj; }
}
