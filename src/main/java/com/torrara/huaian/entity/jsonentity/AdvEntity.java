/*
 * Response holder with code, msg and an obj that wraps a list of AdvItem entries, all read through
 * getters.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class AdvEntity {
	private String code;
	private String msg;
	private AdvObj obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public AdvObj getObj() { return obj; }

	public static class AdvObj {
		private List<AdvItem> list;

		public List<AdvItem> getList() { return list; }
	}
}
