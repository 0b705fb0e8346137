package com.cydelin.android.widget;

import android.view.View;

/**
 * Turns the TabButton's pager to the tab that was tapped.
 */
class TabClickListener implements View.OnClickListener {
	private final TabButton tabButton;
	private final int position;

	TabClickListener(TabButton tabButton, int position) {
		this.tabButton = tabButton;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		tabButton.viewPager.setCurrentItem(position);
	}
}
