/*
 * toString returns the public name field, so any adapter or view that prints the object shows the
 * name.
 */
package com.torrara.huaian.model;

/** An app row of the sample list; its name is what MyListAdapter shows. */
public class AppInfo {
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
