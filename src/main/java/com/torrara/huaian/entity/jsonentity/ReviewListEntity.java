/*
 * Response holder of code, msg and a list of ReviewListObj entries, read through getters.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class ReviewListEntity {
	private String code;
	private String msg;
	private List<ReviewListObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<ReviewListObj> getObj() { return obj; }
}
