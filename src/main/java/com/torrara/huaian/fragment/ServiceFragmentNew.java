/*
 * Builds a plain ListView of service titles taken from resources. A tap starts UrlActivity with
 * the url and the title at the same position. The URLS array and the service_titles resource are
 * paired by index only.
 */
package com.torrara.huaian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.UrlActivity;
import com.torrara.huaian.util.constants.Constant;

/** The convenience-service pages as a list; a row opens its page in UrlActivity. */
public class ServiceFragmentNew extends BaseFragment {
	/**
	 * Must stay in the same order as R.array.service_titles. A title array with more than six
	 * entries would make a tap past the sixth row index outside this array.
	 */
	private static final String[] URLS = { Constant.DFCYDH_URL, Constant.GJCLX_URL,
			Constant.DFQCKYSKB_URL, Constant.YCHCLCSK_URL, Constant.JCCGHBXX_URL,
			Constant.YCJCJGHBXX_URL };
	private String[] titles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titles = getResources().getStringArray(R.array.service_titles);
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position needs no shift here because this ListView is built in code with no
				// header, unlike the SingleLayoutListView screens.
				bundle.putString("url", URLS[position]);
				bundle.putString("title", titles[position]);
				openActivity(UrlActivity.class, bundle);
			}
		});
		return listView;
	}
}
