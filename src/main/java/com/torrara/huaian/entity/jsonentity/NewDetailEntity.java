/*
 * Response holder of code, msg and one NewDetailObj with the article detail.
 */
package com.torrara.huaian.entity.jsonentity;

public class NewDetailEntity {
	private String code;
	private String msg;
	private NewDetailObj obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public NewDetailObj getObj() { return obj; }
}
