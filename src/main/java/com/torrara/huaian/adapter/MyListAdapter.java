/*
 * Array adapter that shows each AppInfo in the platform's one-line text row, using the item's
 * toString as the row text.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torrara.huaian.model.AppInfo;

import java.util.List;

/** One plain text row per app, showing its name. */
public class MyListAdapter extends ArrayAdapter<AppInfo> {
	public MyListAdapter(Context context, List<AppInfo> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
