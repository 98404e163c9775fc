/*
 * Plain pair of a title string and its Fragment, both public fields set by the constructor.
 */
package com.torrara.huaian.controller;

import android.support.v4.app.Fragment;

/** A menu entry: its title and its content fragment. */
public class FragmentModel {
	public String mTitle;
	public Fragment mFragment;

	public FragmentModel(String title, Fragment fragment) {
		mTitle = title;
		mFragment = fragment;
	}
}
