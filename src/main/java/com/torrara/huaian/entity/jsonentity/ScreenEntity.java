/*
 * The public fields obj and top hold the list and top ScreenObj entries; Screendb.insertScreen
 * stores only obj.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

/** Filled by hand in JsonController.getScreenInfo. */
public class ScreenEntity {
	public String code;
	public String msg;
	public List<ScreenObj> obj;
	public List<ScreenObj> top;

	public List<ScreenObj> getObj() { return obj; }
	public List<ScreenObj> getTop() { return top; }
}
