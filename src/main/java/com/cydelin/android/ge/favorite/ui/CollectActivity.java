package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.cydelin.android.gg.ui.fragment.MessageFragment2;
import com.cydelin.android.gg.ui.fragment.ProductFragment;
import com.cydelin.android.gg.ui.fragment.ShopFragment2;
import com.cydelin.android.wg.R;

/**
 * Favourites screen with three tabs; each tab's fragment is created once and then hidden or shown,
 * never replaced.
 */
public class CollectActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton productRadio;
	private RadioButton messageRadio;
	private RadioButton shopRadio;
	/**
	 * Index into fragments; starts at 0 to match the product radio checked in initFragments.
	 */
	private int currentTab = 0;
	private Fragment[] fragments;
	private ProductFragment productFragment;
	private MessageFragment2 messageFragment;
	private ShopFragment2 shopFragment;

	private void initViews() {
		productRadio = (RadioButton) this.findViewById(R.id.radio_product);
		productRadio.setOnClickListener(this);

		messageRadio = (RadioButton) this.findViewById(R.id.radio_message);
		messageRadio.setOnClickListener(this);

		shopRadio = (RadioButton) this.findViewById(R.id.radio_shop);
		shopRadio.setOnClickListener(this);

		initFragments();
	}

	private void initFragments() {
		productFragment = new ProductFragment();
		messageFragment = new MessageFragment2();
		shopFragment = new ShopFragment2();
		// Array order must match the indices 0, 1 and 2 passed to switchTab in onClick.
		fragments = new Fragment[] { productFragment, messageFragment,
				shopFragment };
		productRadio.setChecked(true);
	}

	@Override
	public void setupTitleBar() {
		this.setTitleText("我的收藏");
		this.setLeftButtonDrawables(resources.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		this.setRightButtonVisibility(View.GONE);
	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public void onBackClick() {
		finish();
	}

	/**
	 * Selecting the current tab does nothing. A fragment is added to fragment_container the first
	 * time it is shown; after that, onResume is called by hand because hide/show does not resume
	 * it.
	 */
	public void switchTab(int index) {
		if (currentTab != index) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.hide(fragments[currentTab]);
			if (!fragments[index].isAdded()) {
				transaction.add(R.id.fragment_container, fragments[index]);
			} else {
				fragments[index].onResume();
			}
			// Allowing state loss lets the switch commit even after the state has been saved; such
			// a change may not survive a restore.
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
		case R.id.radio_shop: {
			this.switchTab(2);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.act_collect);
		initViews();
	}
}
