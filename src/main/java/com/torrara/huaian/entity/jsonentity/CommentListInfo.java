/*
 * Response holder of code, msg and a list of CommentInfo entries, exposed only through getters.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class CommentListInfo {
	private String code;
	private String msg;
	private List<CommentInfo> obj;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<CommentInfo> getObj() { return obj; }
}
