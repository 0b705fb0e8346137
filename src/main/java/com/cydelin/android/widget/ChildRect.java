package com.cydelin.android.widget;

/**
 * A child's place inside a FlowLayout, worked out in onMeasure and applied in onLayout.
 */
class ChildRect {
	int left;
	int top;
	int right;
	int bottom;

	ChildRect(FlowLayout layout) {
	}
}
