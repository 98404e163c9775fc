/*
 * Response holder of code, msg and a list of SeminarObj groups, each a title with its items.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class SeminarEntityFirst {
	private String code;
	private String msg;
	private List<SeminarObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<SeminarObj> getObj() { return obj; }
}
