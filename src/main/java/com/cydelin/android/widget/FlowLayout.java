package com.cydelin.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class FlowLayout extends RelativeLayout {

	int currentLeft;
	int currentRight;

	int currentTop;
	int currentBottom;
	/**
	 * Child rectangles from the last measure pass, keyed by child view and read back in onLayout.
	 */
	Hashtable<View, ChildRect> childRects = new Hashtable<View, ChildRect>();

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The x of child i is the sum of the widths of the count children before it on its line, each
	 * followed by a 10px gap. Example: widths 50 and 80 before it give 50+10+80+10 = 150.
	 * Recursion depth equals count.
	 */
	public int getChildLeft(int count, int i) {
		return count > 0 ? getChildLeft(count - 1, i - 1) + getChildAt(i - 1).getMeasuredWidth() + 10 : 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// 获取子View的数量
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			ChildRect rect = childRects.get(childView);
			// A child with no rectangle from onMeasure is only logged and is not positioned.
			if (rect != null) {
				childView.layout(rect.left, rect.top, rect.right, rect.bottom);
			} else {
				Log.i("MyLayout", "error");
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// super.onMeasure measures the children, so getMeasuredWidth below returns real sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获取测量的宽度
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

		currentLeft = 0;
		currentRight = 0;
		currentTop = 0;
		currentBottom = 0;
		// 获取子View的数量
		int childCount = getChildCount();
		int lastLineOffset = 0;
		int maxBottom = 0;

		for (int i = 0; i < childCount; i++) {

			ChildRect rect = new ChildRect(this);
			View childView = getChildAt(i);
			int count = i - lastLineOffset;
			currentLeft = getChildLeft(count, i);
			currentRight = currentLeft + childView.getMeasuredWidth();

			// A child wraps when its right edge reaches the available width. It then starts at x=0
			// with a count of 0. The new line starts 5 below the lowest bottom of the children
			// placed so far.
			if (currentRight < sizeWidth) {
			} else {
				lastLineOffset = i;
				currentLeft = getChildLeft(i - lastLineOffset, i);
				currentRight = currentLeft + childView.getMeasuredWidth();
				currentTop = maxBottom + 5;
			}
			currentBottom = currentTop + childView.getMeasuredHeight();
			maxBottom = Math.max(maxBottom, currentBottom);

			rect.left = currentLeft;
			rect.top = currentTop;
			rect.right = currentRight;
			rect.bottom = currentBottom;
			childRects.put(childView, rect);
		}
		// The height is the lowest bottom of all children, and 0 when there are no children.
		setMeasuredDimension(sizeWidth, maxBottom);
	}
}
