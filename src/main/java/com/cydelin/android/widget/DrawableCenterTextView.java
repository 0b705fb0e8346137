/*
 * TextView that centers its left compound drawable and text together as one block. Before normal
 * drawing, it shifts the canvas right by half the free inner width; without a left drawable it
 * draws normally.
 */
package com.cydelin.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {

				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				int paddingLeft = getPaddingLeft();
				int paddingRight = getPaddingRight();
				// The block width is text plus drawable plus gap. For example, width 200, padding
				// 10 and 10, text 60, drawable 24 and gap 8 give a block of 92 and a shift of (200
				// − 20 − 92) / 2 = 44.
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((getWidth() - paddingLeft - paddingRight - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

}
