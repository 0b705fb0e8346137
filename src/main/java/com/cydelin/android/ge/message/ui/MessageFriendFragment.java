package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.R;

/**
 * Title bar with message/friend segments. Subclasses own the child fragments through initFragment
 * and changeFragment.
 */
public abstract class MessageFriendFragment extends BaseFragment {

	protected RadioGroup segment;
	protected RadioButton messageTab;
	protected RadioButton friendTab;
	protected TextView menuRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_message_friend, container,
				false);
		segment = (RadioGroup) rootView
				.findViewById(R.id.titlebar_segment_message_friend);
		messageTab = (RadioButton) rootView.findViewById(R.id.segment_message);
		friendTab = (RadioButton) rootView.findViewById(R.id.segment_friend);
		menuRight = (TextView) rootView.findViewById(R.id.titlebar_right);
		// The message segment maps to position 0 and the friend segment to 1. Any other checked id
		// is ignored.
		segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.segment_message) {
					changeFragment(0);
				} else if (checkedId == R.id.segment_friend) {
					changeFragment(1);
				}
			}
		});
		// Runs after the views and listener exist, so a subclass that checks a segment here
		// triggers changeFragment.
		initFragment();
		return rootView;
	}

	/**
	 * 初始化子Fragment
	 */
	public abstract void initFragment();

	/**
	 * 改变子Fragment
	 */
	public abstract void changeFragment(int position);

	@Override
	public void initTitle() {
	}

	@Override
	public void fetchData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageFriendFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageFriendFragment");
	}
}
