/*
 * Response holder of code, msg and a list of CollectListObj entries, exposed only through getters.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class CollectListEntity {
	private String code;
	private String msg;
	private List<CollectListObj> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<CollectListObj> getObj() { return obj; }
}
