/*
 * Holds the two parts of a headlines response: the ordinary list items and the top items.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class HeadlinesObj {
	private List<HeadlinesListInfo> list;
	private List<HeadlinesTopInfo> top;

	public List<HeadlinesListInfo> getList() { return list; }
	public List<HeadlinesTopInfo> getTop() { return top; }
}
