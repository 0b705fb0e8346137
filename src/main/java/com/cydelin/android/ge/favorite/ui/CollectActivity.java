/*
 * Switches two tab fragments inside one container by hiding the visible one and showing, or first
 * adding, the chosen one. initFragments reuses fragments the manager already holds under their
 * tags, creates the rest, and shows the product tab. onClick maps each radio button to an index
 * for switchTab, which needs fragments and currentTab set up first.
 */
package com.cydelin.android.ge.favorite.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.R;

/**
 * Favourites screen with two tabs, products and messages; each tab's fragment is created once and
 * then hidden or shown, never replaced.
 */
public class CollectActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton productRadio;
	private RadioButton messageRadio;
	private int currentTab = 0;
	private static final String[] FRAGMENT_TAGS = { "product", "message" };
	private Fragment[] fragments;
	private CollectProductFragment productFragment;
	private CollectMessageFragment messageFragment;

	private void initViews() {
		productRadio = (RadioButton) this.findViewById(R.id.radio_product);
		productRadio.setOnClickListener(this);

		messageRadio = (RadioButton) this.findViewById(R.id.radio_message);
		messageRadio.setOnClickListener(this);

		initFragments();
	}

	private void initFragments() {
		// After recreation the manager may still hold this fragment; reusing it avoids adding a
		// second copy to the container.
		productFragment = (CollectProductFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_TAGS[0]);
		if (productFragment == null) {
			productFragment = new CollectProductFragment();
		}
		messageFragment = (CollectMessageFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_TAGS[1]);
		if (messageFragment == null) {
			messageFragment = new CollectMessageFragment();
		}
		// Array order must match the indices 0 and 1 passed to switchTab in onClick.
		fragments = new Fragment[] { productFragment, messageFragment };
		productRadio.setChecked(true);
		// The first tab shows from the start.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (productFragment.isAdded()) {
			transaction.show(productFragment);
		} else {
			transaction.add(R.id.fragment_container, productFragment, FRAGMENT_TAGS[0]);
		}
		// switchTab adds the message fragment only on its first visit, so on first start there is
		// nothing to hide.
		if (messageFragment.isAdded()) {
			transaction.hide(messageFragment);
		}
		transaction.commit();
	}

	@Override
	public void initTitleBar() {
		this.setTitle("我的收藏");
		this.setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		this.setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	public void switchTab(int index) {
		if (currentTab != index) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.hide(fragments[currentTab]);
			// From tab 0, a first message click hides fragments[0], adds fragments[1] tagged
			// "message" so initFragments can find it later, and shows it.
			if (!fragments[index].isAdded()) {
				transaction.add(R.id.fragment_container, fragments[index], FRAGMENT_TAGS[index]);
			} else {
				// Hide and show do not rerun the fragment lifecycle, so onResume is called
				// directly to refresh a returning fragment.
				fragments[index].onResume();
			}
			// Allows the commit even after state is saved, though such a change may not survive
			// restoration.
			transaction.show(fragments[index]).commitAllowingStateLoss();
		}
		currentTab = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_product: {
			this.switchTab(0);
			break;
		}
		case R.id.radio_message: {
			this.switchTab(1);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAContentView(R.layout.act_collect);
		initViews();
	}
}
