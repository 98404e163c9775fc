/*
 * Shows one web column in a WebView built in code, with JavaScript on. The columnName argument is
 * URL-encoded as UTF-8 and appended to the wap index address.
 */
package com.torrara.huaian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrara.huaian.util.constants.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The web column named by the argument columnName, shown in a WebView. */
public class WapFragment extends Fragment {
	private static final String WAP_URL = Constant.SERVER_URL_NOAPI + "wap/index.htm?columnName=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapped links would leave the app for an external browser.
		webView.setWebViewClient(new WebViewClient());
		try {
			// The fragment must be created with arguments holding columnName; this line reads them
			// without a null check.
			webView.loadUrl(WAP_URL + URLEncoder.encode(getArguments().getString("columnName"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not reached in practice.
			e.printStackTrace();
		}
		return webView;
	}
}
