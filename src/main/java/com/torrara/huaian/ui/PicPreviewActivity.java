/*
 * Overrides initData so that no request is made. It points BitmapManager at the disk cache, sets a
 * fixed heading, and feeds initPager and initContent from the extras. It then hides the loading
 * view at once, since nothing is awaited.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.ui.touchview.BitmapManager;
import com.torrara.huaian.util.Utility;

/**
 * The picture screen of PicPreviewPushActivity, fed from the extras filelistitem (comma list),
 * fileContent (captions joined by ###) and title instead of a request.
 */
public class PicPreviewActivity extends PicPreviewPushActivity {

	@Override
	protected void initData() {
		BitmapManager.getInstance().initFilePath(Utility.getDiskCacheDir(MyApplication.context));
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.pic_title_tv)).setText("图片聚焦");
		initPager(bundle.getString("filelistitem"));
		initContent(bundle.getString("fileContent"), bundle.getString("title"));
		findViewById(R.id.loading).setVisibility(View.GONE);
	}
}
