package com.cydelin.android.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the served cube-sdk over a support ViewPager, typed as this program's
 * PageIndicator; its ViewHolderBase and ViewHolderCreator make the tab views.
 */
public class TabPageIndicator extends in.srain.cube.views.pager.TabPageIndicator implements PageIndicator {

	public TabPageIndicator(Context context) {
		super(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
