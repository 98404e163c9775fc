/*
 * Array adapter that shows each string of the given list as one row in the platform's single-line
 * text layout.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** One plain text row per choice. */
public class RemindSelectAdapter extends ArrayAdapter<String> {
	public RemindSelectAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
