/*
 * EditText that shows a clear icon as its right compound drawable only while it has focus and
 * contains text; releasing a tap over the icon empties the field. It listens to its own text and
 * focus changes to toggle the icon. setHintWithDrawable can put a search icon in front of the
 * hint.
 */
package com.cydelin.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydelin.android.ge.R;

/**
 * 带清除功能的EditText
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	private Drawable clearIcon;

	public ClearEditText(Context context) {
		// Every constructor reaches the three-argument one, with editTextStyle as the default
		// style, so init runs exactly once.
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.ic_edit_clear);
		}
		// setCompoundDrawables uses each drawable's bounds as they are set, so the bounds must be
		// set here or the icon would not show.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// The view registers itself as its own focus listener, which replaces any focus listener
		// set earlier.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	public void setHintWithDrawable(Context context,String hint){
		
		Drawable searchIcon = getResources().getDrawable(R.drawable.ic_edit_search);
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

		// The span covers the whole eight-character placeholder, so the icon is drawn in place of
		// "<image> ", followed by the hint text.
		ImageSpan imageSpan = new ImageSpan(searchIcon, ImageSpan.ALIGN_BASELINE);
		String text = "<image> ";
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(text);
		builder.append(hint);
		builder.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setHint(builder);
		
		// Moves the cursor to the end of the current text.
		setSelection(getText().length());
		
	}

	@Override
	public void onTextChanged(CharSequence s, int i, int i2, int i3) {
		// This runs on every text change, including programmatic setText while unfocused, so
		// non-empty text then shows the icon.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit test runs only while a right drawable is present, which means the icon is
		// visible.
		if (getCompoundDrawables()[2] != null) {
			// The hit zone is horizontal only, on ACTION_UP: width 300, paddingRight 10 and icon
			// 40 give 250 < x < 290. The event still reaches super, so normal cursor handling
			// continues.
			boolean tappedX = event.getAction() == MotionEvent.ACTION_UP
					&& (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) && (event
							.getX() < ((getWidth() - getPaddingRight()))));
			if (tappedX) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		// Only the right slot is replaced; the left, top and bottom drawables are kept.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

}
