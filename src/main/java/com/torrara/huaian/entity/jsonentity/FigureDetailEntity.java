/*
 * Response holder of code, msg and a single FigureDetailObj, read through getters.
 */
package com.torrara.huaian.entity.jsonentity;

public class FigureDetailEntity {
	private String code;
	private String msg;
	private FigureDetailObj obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public FigureDetailObj getObj() { return obj; }
}
