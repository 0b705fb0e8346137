/*
 * RadioGroup that places its children left to right and wraps to a new row when the next child
 * would pass the width. onMeasure and onLayout repeat the same row arithmetic. Each row's height
 * comes from the child being placed, so rows line up only when the children share one height.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 超出换行
 */
public class GGRadioGroup extends RadioGroup{

	public GGRadioGroup(Context context) {
		super(context);
	}
	public GGRadioGroup(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count=getChildCount();
		int childLeft=0;
		int childTop=0;
		for(int i=0,row=1;i<count;i++){
			final View child=getChildAt(i);
			if(child.getVisibility()!=View.GONE){
				
				int childWidth=child.getMeasuredWidth();
				int childHeight=child.getMeasuredHeight();
				final int childSpaceTop=((LayoutParams) child.getLayoutParams()).topMargin;
				final int childSpaceBottom=((LayoutParams) child.getLayoutParams()).bottomMargin;
				final int childSpaceLeft=((LayoutParams) child.getLayoutParams()).leftMargin;
				final int childSpaceRight=((LayoutParams) child.getLayoutParams()).rightMargin;
				childLeft+=childWidth+childSpaceLeft+childSpaceRight;
				childTop=row*(childHeight+childSpaceTop+childSpaceBottom);
				// Wraps when the right edge passes r - l. Example: width 300 and children 120 wide
				// with no margins give edges 120, 240 and then 360; since 360 > 300, the third
				// child starts row 2 with its edge at 120.
				if(childLeft>r-l){
					childLeft=childWidth+childSpaceLeft+childSpaceRight;
					row++;
					childTop=row*(childHeight+childSpaceTop+childSpaceBottom);
				}
				child.layout(childLeft-childWidth, childTop-childHeight, childLeft, childTop);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width=MeasureSpec.getSize(widthMeasureSpec);
		int childLeft=0;
		int childTop=0;
		final int count=getChildCount();
		for(int i=0,row=1;i<count;i++){
			final View child=getChildAt(i);
			if(child.getVisibility()!=View.GONE){
				// Passing 0 for both specs means UNSPECIFIED, so each child reports its natural
				// size whatever the group's width.
				child.measure(0, 0);
				int childWidth=child.getMeasuredWidth();
				int childHeight=child.getMeasuredHeight();
				final int childSpaceLeft=((LayoutParams) child.getLayoutParams()).leftMargin;
				final int childSpaceRight=((LayoutParams) child.getLayoutParams()).rightMargin;
				final int childSpaceTop=((LayoutParams) child.getLayoutParams()).topMargin;
				final int childSpaceBottom=((LayoutParams) child.getLayoutParams()).bottomMargin;
				childLeft=childLeft+childWidth+childSpaceLeft+childSpaceRight;
				childTop=row*(childHeight+childSpaceTop+childSpaceBottom);
				//超出换行宽度
				if(childLeft>width){
					childLeft=childWidth+childSpaceLeft+childSpaceRight;
					row++;
					childTop=row*(childHeight+childSpaceTop+childSpaceBottom);
				}
			}
		}
		// Height is the bottom of the last visible child's row, so a group with no visible
		// children measures 0 high.
		setMeasuredDimension(width, childTop);
		
	}
	
}
