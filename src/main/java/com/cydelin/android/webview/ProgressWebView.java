/*
 * Cordova web view that carries its own progress bar as a child view, added hidden by every
 * constructor. The bar sits at the view's scroll offset, and onScrollChanged moves it with each
 * scroll so it stays at the top of the visible area. ProgressChormeClient shows, updates and hides
 * it.
 */
package com.cydelin.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cydelin.android.ge.R;

import org.apache.cordova.CordovaWebView;

public class ProgressWebView extends CordovaWebView {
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

   private void addProgressBar(Context context){
      this.progressBar = (ProgressBar)LayoutInflater.from(context).inflate(R.layout.webview_progressbar, null);
      // WebView is an AbsoluteLayout, so the bar is placed by x and y: full width, wrapped height,
      // starting at 0,0.
      this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
      this.progressBar.setVisibility(View.GONE);
      this.addView(progressBar);
   }

   @Override
   public void onScrollChanged(int l, int t, int oldl, int oldt) {
      AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
      // For example, scrolling down to t = 500 puts the bar at y = 500, the top edge of what is on
      // screen.
      lp.x = l;
      lp.y = t;
      progressBar.setLayoutParams(lp);
      super.onScrollChanged(l, t, oldl, oldt);
   }
}
