/*
 * Drives the progress bar of a ProgressWebView from page-load progress. When the Cordova view
 * passed in is not a ProgressWebView, webview stays null and progress only reaches the superclass.
 */
package com.cydelin.android.gg.webview;

import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class ProgressChormeClient extends CordovaChromeClient {

	ProgressWebView webview;

	public ProgressChormeClient(CordovaInterface ctx, CordovaWebView app) {
		super(ctx, app);
		if (app instanceof ProgressWebView)
			webview = (ProgressWebView) app;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// For example, 40 shows the bar if it is hidden and sets it to 40, while 100 hides it; the
		// superclass is called in every case.
		if (webview != null)
			if (newProgress == 100)
				webview.progressBar.setVisibility(View.GONE);
			else {
				if (webview.progressBar.getVisibility() == View.GONE)
					webview.progressBar.setVisibility(View.VISIBLE);
				webview.progressBar.setProgress(newProgress);
			}
		super.onProgressChanged(view, newProgress);
	}

}
