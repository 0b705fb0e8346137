/*
 * A bottom popup menu built on PopupWindow. The constructor inflates R.layout.popupwindow once,
 * caches the title, five option buttons and cancel button, and sets the window to full width,
 * content height, focusable, with a transparent background. Callers then reveal only the rows they
 * need through the add methods; each sets text, an optional color and a click listener, and makes
 * the view visible. Rows never added keep the visibility the layout gives them. A touch released
 * above the top of the pop_layout container dismisses the window.
 */
package com.cydelin.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelin.android.ge.R;

public class BasePopupWindow extends PopupWindow {

	/**
	 * Looked up once in the constructor; the add methods only change their text, color,
	 * background, listener and visibility.
	 */
	private Button btn_top, btn_center_one, btn_center_two, btn_center_three,
			btn_bottom, btn_cancel;

	private TextView title;
	private View mMenuView;

	/**
	 * The suppression covers LayoutParams.FILL_PARENT and Resources.getColor(int).
	 */
	@SuppressWarnings("deprecation")
	public BasePopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout params, so the size comes from
		// setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.popupwindow, null);
		btn_top = (Button) mMenuView.findViewById(R.id.btn_top);
		btn_center_one = (Button) mMenuView.findViewById(R.id.btn_center_one);
		btn_center_two = (Button) mMenuView.findViewById(R.id.btn_center_two);
		btn_center_three = (Button) mMenuView
				.findViewById(R.id.btn_center_three);
		btn_bottom = (Button) mMenuView.findViewById(R.id.btn_bottom);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		title = (TextView) mMenuView.findViewById(R.id.title);

		// 设置弹出窗体的内容视图
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Returning true claims the gesture from ACTION_DOWN, which is what lets the later
			// ACTION_UP reach this listener.
			public boolean onTouch(View v, MotionEvent event) {

				// Example: with the container's top at 900 px, a release at y 400 closes the
				// popup, while a release at 950 falls inside and is ignored.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						closePopupWindow();
					}
				}
				return true;
			}
		});
	}

	public void closePopupWindow() {
		this.dismiss();
	}

	public void addTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	/**
	 * A textColor of -1 keeps the layout's color; since -1 is also opaque white (0xFFFFFFFF),
	 * white can't be set through this parameter.
	 */
	public void addTopBtn(String text, int textColor,
			android.view.View.OnClickListener onClickListener) {
		btn_top.setText(text);
		if (textColor != -1) {
			btn_top.setTextColor(textColor);
		}
		btn_top.setVisibility(View.VISIBLE);
		btn_top.setOnClickListener(onClickListener);
	}

	/**
	 * Same pattern as addTopBtn, applied to the first middle row.
	 */
	public void addCenterOneBtn(String text, int textColor,
			android.view.View.OnClickListener onClickListener) {
		btn_center_one.setText(text);
		if (textColor != -1) {
			btn_center_one.setTextColor(textColor);
		}
		btn_center_one.setVisibility(View.VISIBLE);
		btn_center_one.setOnClickListener(onClickListener);
	}

	public void addCenterTwoBtn(String text, int textColor,
			android.view.View.OnClickListener onClickListener) {
		btn_center_two.setText(text);
		if (textColor != -1) {
			btn_center_two.setTextColor(textColor);
		}
		btn_center_two.setVisibility(View.VISIBLE);
		btn_center_two.setOnClickListener(onClickListener);
	}

	public void addCenterThreeBtn(String text, int textColor,
			android.view.View.OnClickListener onClickListener) {
		btn_center_three.setText(text);
		if (textColor != -1) {
			btn_center_three.setTextColor(textColor);
		}
		btn_center_three.setVisibility(View.VISIBLE);
		btn_center_three.setOnClickListener(onClickListener);
	}

	public void addBottonBtn(String text, int textColor,
			android.view.View.OnClickListener onClickListener) {
		btn_bottom.setText(text);
		if (textColor != -1) {
			btn_bottom.setTextColor(textColor);
		}
		btn_bottom.setVisibility(View.VISIBLE);
		btn_bottom.setOnClickListener(onClickListener);
	}
	
	/**
	 * Unlike addBottonBtn, this swaps in the menu_bottom_popwindow_topbottom background. Nothing
	 * restores the old background, so a later addBottonBtn call keeps this drawable.
	 */
	public void addBottomBtnOnly(String text, int textColor, android.view.View.OnClickListener onClickListener) {
		btn_bottom.setText(text);
		btn_bottom
				.setBackgroundResource(R.drawable.menu_bottom_popwindow_topbottom);
		if (textColor != -1) {
			btn_bottom.setTextColor(textColor);
		}
		btn_bottom.setVisibility(View.VISIBLE);
		btn_bottom.setOnClickListener(onClickListener);
	}

	/**
	 * The given listener replaces dismissal, so the popup stays open unless the listener closes
	 * it.
	 */
	public void addCancel(String text,
			android.view.View.OnClickListener onClickListener) {
		btn_cancel.setText(text);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setOnClickListener(onClickListener);
	}
	
	/**
	 * Uses the fixed label "取消" and only dismisses the window.
	 */
	public void addCancel() {
		btn_cancel.setText("取消");
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
