/*
 * Concrete web view screen driven by its intent: the keyword extra sets the title, the obj flag
 * decides whether the title bar shows, and url_link is loaded. An empty link shows a toast and
 * finishes.
 */
package com.cydelin.android.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cydelin.android.ge.R;
import com.cydelin.android.utils.StrUtil;

public class WebViewActivity extends AbstractWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mTitleText already exists here because super.onCreate runs init, which inflates the
		// title bar.
		String title = getIntent().getStringExtra("keyword");
		mTitleText.setText(title);
		// The title bar is hidden unless obj is true.
		boolean obj = getIntent().getBooleanExtra("obj", false);
		if(obj){
			mTitleBar.setVisibility(View.VISIBLE);
		}else{
			mTitleBar.setVisibility(View.GONE);
		}
		String link = getIntent().getStringExtra("url_link");
		if (!StrUtil.isEmpty(link)) {
			this.loadUrl(link);
		} else {
			Toast.makeText(this, "无效链接", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void initTitleBar() {
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.back_holo_light), null, null,  null);
		
		mRightText.setVisibility(View.GONE);
	}

	@Override
	public void addBottomLayout() {
		
	}

	@Override
	public void onRightClick() {

	}
	
	@Override
	public void onLeftClick() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from request code 0 also closes this screen; other codes and results are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				 finish(); 
				break;
			}
		}
	}
}
