/*
 * Response holder of code, msg and a list of InteractionDetailObj entries, each an id, a title and
 * a count.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class InteractionDetailEntity {
	private String code;
	private String msg;
	private List<InteractionDetailObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<InteractionDetailObj> getObj() { return obj; }
}
