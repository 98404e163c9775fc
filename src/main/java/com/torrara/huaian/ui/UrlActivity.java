/*
 * Displays a page in an in-app WebView. onCreate inflates the layout and calls initView, which
 * reads the title and url extras, sets the header text, makes the back button finish and loads the
 * url with JavaScript on.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrara.huaian.ui.base.BaseActivity;

/** Shows the web page of the extra url under the extra title. */
public class UrlActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url);
		initView();
	}

	@Override
	public void initView() {
		// getExtras is null when the starting intent has no extras, so callers must pass both
		// keys.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.titleTextView)).setText(bundle.getString("title"));
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bundle.getString("url"));
	}
}
