/*
 * Mirrors page load progress onto the progress bar of a ProgressWebView. The bar hides at 100;
 * below that it is shown and set to the current value.
 */
package com.cydelin.android.webview;

import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class ProgressChormeClient extends CordovaChromeClient {

    ProgressWebView webview;
    public ProgressChormeClient(CordovaInterface ctx, CordovaWebView app) {
        super(ctx, app);
        // With any other view type the field stays null and only the base behaviour runs.
        if(app instanceof ProgressWebView){
            webview = (ProgressWebView)app;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        if(webview != null) {
            if (newProgress == 100) {
                webview.progressBar.setVisibility(View.GONE);
            } else {

                if (webview.progressBar.getVisibility() == View.GONE) {
                    webview.progressBar.setVisibility(View.VISIBLE);
                }
                webview.progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
