/*
 * Keeps the TabButton's drawing state in step with its ViewPager. Each pager event writes the
 * position and offset straight into the TabButton's fields and asks it to redraw. The same event
 * then goes on to the user's pageChangeListener, if one is set.
 */
package com.cydelin.android.widget;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Moves the TabButton's indicator with the pager and hands each event on to the listener that the
 * TabButton's user set.
 */
class TabPageChangeListener implements OnPageChangeListener {
	private final TabButton tabButton;

	TabPageChangeListener(TabButton tabButton) {
		this.tabButton = tabButton;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the left page and positionOffset is the fraction toward the
		// next page, so 2 and 0.25 mean a quarter of the way from tab 2 to tab 3.
		tabButton.selectedPosition = position;
		tabButton.positionOffset = positionOffset;
		tabButton.invalidate();
		if (tabButton.pageChangeListener != null) {
			tabButton.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		tabButton.selectedPosition = position;
		tabButton.positionOffset = 0f;
		tabButton.updateTextColors();
		tabButton.invalidate();
		if (tabButton.pageChangeListener != null) {
			tabButton.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Scroll state changes move nothing here; they are only passed on.
		if (tabButton.pageChangeListener != null) {
			tabButton.pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
