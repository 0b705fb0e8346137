/*
 * Quantity picker layout with a number between reduce and increase image buttons, starting at 1.
 * onFinishInflate wires the children from ids the layout must contain and shows the start value.
 * It also disables and greys the reduce button, then attaches listener objects that receive this
 * picker and can reach its package-visible fields.
 */
package com.cydelin.android.gg.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.wg.R;

public class GNumberPicker extends LinearLayout {

	private ImageView increaseButton;
	ImageView reduceButton;
	TextView numView;
	/**
	 * The count starts at 1, and getNum returns it unchanged.
	 */
	int num = 1;
	private Context context;

	public GNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public GNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public GNumberPicker(Context context) {
		super(context);
		this.context = context;
	}

	public int getNum() {
		return num;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		reduceButton = (ImageView) findViewById(R.id.reduce);
		increaseButton = (ImageView) findViewById(R.id.increase);
		numView = (TextView) findViewById(R.id.num);
		numView.setText(String.valueOf(num));
		// Reduce starts disabled, with the page-background color as its grey look, while the count
		// is at its starting value.
		reduceButton.setEnabled(false);
		reduceButton.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		reduceButton.setOnClickListener(new ReduceClickListener(this));
		increaseButton.setOnClickListener(new IncreaseClickListener(this));
	}
}
