/*
 * Read-only group with its own title and a list of SeminarListInfo items.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class SeminarObj {
	private String title;
	private List<SeminarListInfo> list;

	public String getTitle() { return title; }
	public List<SeminarListInfo> getList() { return list; }
}
