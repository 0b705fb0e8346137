/*
 * A general web-view screen set up by intent extras: "keyword" becomes the title text, the boolean
 * "obj" decides whether the title bar shows (hidden by default), and "url_link" is loaded. When
 * StrUtil.isEmpty reports the URL empty, a toast is shown and the screen finishes. The left button
 * closes the screen, and the right button is hidden and does nothing.
 */
package com.cydelin.android.gg.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.R;

public class WebViewActivity extends AbstractWebViewActivity {
	public void initTitleBar() {
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		mRightText.setVisibility(View.GONE);
	}

	public void addBottomLayout() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("keyword");
		mTitleText.setText(title);
		// A missing "obj" extra reads as false, so the title bar is hidden unless a caller asks
		// for it.
		if (getIntent().getBooleanExtra("obj", false))
			mTitleBar.setVisibility(View.VISIBLE);
		else
			mTitleBar.setVisibility(View.GONE);
		String url = getIntent().getStringExtra("url_link");
		if (!StrUtil.isEmpty(url)) {
			loadUrl(url);
		} else {
			Toast.makeText(this, "无效链接", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void onLeftClick() {
		finish();
	}

	public void onRightClick() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from request 0 closes this screen too; any other request or result leaves it
		// open.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 0:
				finish();
				break;

			default:
				break;
			}
	}

}
