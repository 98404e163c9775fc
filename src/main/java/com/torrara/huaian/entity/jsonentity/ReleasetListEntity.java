/*
 * Response holder of code, msg and one ReleaseObj with the statuses list.
 */
package com.torrara.huaian.entity.jsonentity;

public class ReleasetListEntity {
	private String code;
	private String msg;
	private ReleaseObj obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public ReleaseObj getObj() { return obj; }
}
