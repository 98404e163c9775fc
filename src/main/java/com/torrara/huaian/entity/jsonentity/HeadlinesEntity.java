/*
 * Response holder of code, msg and one HeadlinesObj, which carries both the list items and the top
 * items.
 */
package com.torrara.huaian.entity.jsonentity;

public class HeadlinesEntity {
	private String code;
	private String msg;
	private HeadlinesObj obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public HeadlinesObj getObj() { return obj; }
}
