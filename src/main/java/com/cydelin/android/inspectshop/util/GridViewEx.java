/*
 * A GridView that, after setHaveScrollbar(false), measures its height as tall as all its rows,
 * letting an enclosing list do the scrolling; otherwise it measures like a plain GridView.
 */
package com.cydelin.android.inspectshop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEx extends GridView{
	private boolean scrollbarEnabled = true;
	
	public GridViewEx(Context context) {
	    super(context);
	}
	
	public GridViewEx(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if (!scrollbarEnabled) {
	    	// The size is far above any screen yet fits beside the mode bits; AT_MOST lets the
	    	// grid take its full content height.
	    	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	        		MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    } else {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	
	/**
	* 是否允许滚动
	*/
	public void setHaveScrollbar(boolean b) {
	    this.scrollbarEnabled = b;
	}
	
}
