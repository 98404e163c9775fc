/*
 * Response holder of code, msg and a list of InteractionObj entries, read through getters.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class InteractionEntity {
	private String code;
	private String msg;
	private List<InteractionObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<InteractionObj> getObj() { return obj; }
}
