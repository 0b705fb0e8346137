/*
 * A Cordova web view that owns a progress bar added as a child view. Each constructor calls super
 * and then addProgressBar, so the bar exists on every creation path. ProgressChormeClient reads
 * progressBar directly to show, hide and update it, and onScrollChanged moves it so it stays at
 * the top of the visible area.
 */
package com.cydelin.android.gg.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cydelin.android.wg.R;

import org.apache.cordova.CordovaWebView;

public class ProgressWebView extends CordovaWebView {

	/**
	 * Protected, which also gives package access, so ProgressChormeClient in the same package can
	 * reach it.
	 */
	protected ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		addProgressBar(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addProgressBar(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addProgressBar(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		addProgressBar(context);
	}

	private void addProgressBar(Context context) {
		// Inflated with no parent, so no layout params come from a parent; explicit params are set
		// on the next line.
		progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.webview_progressbar, null);
		// Full width, wrapped height, at x 0 and y 0; these AbsoluteLayout params are what
		// onScrollChanged casts back and moves.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		// Hidden until ProgressChormeClient reports progress below 100.
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Child positions are in content coordinates, so placing the bar at the scroll offset
		// keeps it in view; for example, after scrolling down 300 pixels, y becomes 300.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		params.x = l;
		params.y = t;
		progressBar.setLayoutParams(params);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
