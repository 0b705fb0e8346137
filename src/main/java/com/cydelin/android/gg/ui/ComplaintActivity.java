/*
 * Complaint form about either a contact or a shop passed as the "obj" extra. Tapping one of five
 * reason rows checks that row's box and clears the other four. The right title button works in two
 * steps: the first press swaps the form for a thank-you text and relabels the button, and the
 * second closes the screen.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.wg.R;

import java.io.Serializable;

public class ComplaintActivity extends BaseActivity implements
		View.OnClickListener {

	private ScrollView scrollView;
	private TextView infoText;
	private TextView detailText;

	// 色情
	private LinearLayout seqingLayout;

	// 欺诈
	private LinearLayout qizhaLayout;

	// 骚扰
	private LinearLayout saoraoLayout;

	// 侵权
	private LinearLayout qinquanLayout;

	// 其他
	private LinearLayout otherLayout;

	// 是否被选中
	private CheckBox seqingBox;
	private CheckBox qizhaBox;
	private CheckBox saoraoBox;
	private CheckBox qinquanBox;
	private CheckBox otherBox;

	// 所要被投诉对象
	private MContact contact;
	private MShop shop;
	// 投诉成功提示页面
	private boolean submitted = false;

	/**
	 * Only MContact and MShop are recognised; any other type leaves both fields null, and a null
	 * extra finishes the screen though onCreate still goes on to initViews.
	 */
	private void parseArgs() {
		Serializable serializable = this.getIntent().getSerializableExtra("obj");
		if (serializable == null) {
			finish();
		} else if (serializable instanceof MContact) {
			contact = (MContact) serializable;
		} else if (serializable instanceof MShop) {
			shop = (MShop) serializable;
		}
	}

	// 初始化视图内容
	private void initViews() {
		scrollView = (ScrollView) this.findViewById(R.id.scroll_root_view);
		infoText = (TextView) this.findViewById(R.id.complaint_info);

		detailText = (TextView) this.findViewById(R.id.layout_complaint_detail);
		detailText.setOnClickListener(this);

		seqingLayout = (LinearLayout) this
				.findViewById(R.id.layout_complaint_seqing);
		seqingLayout.setOnClickListener(this);
		qizhaLayout = (LinearLayout) this
				.findViewById(R.id.layout_complaint_qizha);
		qizhaLayout.setOnClickListener(this);
		saoraoLayout = (LinearLayout) this
				.findViewById(R.id.layout_complaint_saorao);
		saoraoLayout.setOnClickListener(this);
		qinquanLayout = (LinearLayout) this
				.findViewById(R.id.layout_complaint_qinquan);
		qinquanLayout.setOnClickListener(this);
		otherLayout = (LinearLayout) this
				.findViewById(R.id.layout_complaint_other);
		otherLayout.setOnClickListener(this);

		seqingBox = (CheckBox) this.findViewById(R.id.checkbox_complaint_seqing);
		qizhaBox = (CheckBox) this.findViewById(R.id.checkbox_complaint_qizha);
		saoraoBox = (CheckBox) this.findViewById(R.id.checkbox_complaint_saorao);
		qinquanBox = (CheckBox) this
				.findViewById(R.id.checkbox_complaint_qinquan);
		otherBox = (CheckBox) this.findViewById(R.id.checkbox_complaint_other);
	}

	// 选择投诉理由
	private void selectReason(int id) {
		// Each case checks exactly one box and clears the rest; any other id, including the detail
		// text's, changes nothing.
		switch (id) {
		case R.id.layout_complaint_seqing:
			seqingBox.setChecked(true);
			qizhaBox.setChecked(false);
			saoraoBox.setChecked(false);
			qinquanBox.setChecked(false);
			otherBox.setChecked(false);
			break;
		case R.id.layout_complaint_qizha:
			seqingBox.setChecked(false);
			qizhaBox.setChecked(true);
			saoraoBox.setChecked(false);
			qinquanBox.setChecked(false);
			otherBox.setChecked(false);
			break;
		case R.id.layout_complaint_saorao:
			seqingBox.setChecked(false);
			qizhaBox.setChecked(false);
			saoraoBox.setChecked(true);
			qinquanBox.setChecked(false);
			otherBox.setChecked(false);
			break;
		case R.id.layout_complaint_qinquan:
			seqingBox.setChecked(false);
			qizhaBox.setChecked(false);
			saoraoBox.setChecked(false);
			qinquanBox.setChecked(true);
			otherBox.setChecked(false);
			break;
		case R.id.layout_complaint_other:
			seqingBox.setChecked(false);
			qizhaBox.setChecked(false);
			saoraoBox.setChecked(false);
			qinquanBox.setChecked(false);
			otherBox.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void initTitleBar() {
		this.setTitle("投诉");

		this.setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		// 仅用于控制按钮的颜色
		setRightTextColor(res.getColor(R.color.color_blue));

		this.setRightText("发送");
	}

	@Override
	public void onRightClick() {
		// submitted starts false, so the first press shows the thanks and flips it, and any later
		// press finishes.
		if (!submitted) {
			this.setTitle("感谢投诉");

			// The back text is hidden on the thank-you page, leaving the right button and the back
			// key to close it.
			setLeftTextVisible(View.GONE);
			// 仅用于控制按钮的颜色
			setRightTextColor(res.getColor(R.color.color_blue));

			this.setRightText("完成");

			// Hiding the scroll view removes the whole form and leaves only the thank-you info
			// text.
			scrollView.setVisibility(View.GONE);
			infoText.setVisibility(View.VISIBLE);
			submitted = true;
		} else {
			finish();
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Every registered view routes here, and selectReason picks by id.
		selectReason(v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_complaint);
		parseArgs();
		initViews();
	}
}
