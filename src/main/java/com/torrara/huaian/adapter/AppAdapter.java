/*
 * Supplies list rows for a list of app items: each row is inflated from the appitemview layout,
 * and its name, score and detail text views are filled from the item at that position. Count,
 * items and ids come straight from the list passed to the constructor, which is held by reference.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.huaian.model.AppItem;
import com.torrara.huaian.ui.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {
	private ArrayList<AppItem> mItems;
	private LayoutInflater mInflater;
	private Context mcontext;

	public AppAdapter(Context context, ArrayList<AppItem> Items) {
		this.mItems = Items;
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
	}

	/**
	 * Groups the views of one row; it lives only for the getView call that fills it.
	 */
	class App {
		public ImageView icon;
		public TextView name;
		public TextView score;
		public TextView detail;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AppItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.appitemview, null);

		App mAPP = new App();
		mAPP.name = (TextView) view.findViewById(R.id.appname);
		mAPP.score = (TextView) view.findViewById(R.id.appscore);
		mAPP.detail = (TextView) view.findViewById(R.id.appdetail);

		mAPP.name.setText(mItems.get(position).getName());
		mAPP.score.setText(mItems.get(position).getScore());
		mAPP.detail.setText(mItems.get(position).getDetail());
		return view;
	}

}
