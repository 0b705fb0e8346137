/*
 * A bottom-anchored popup that wraps a GGDatePicker and keeps the chosen date as a year-month-day
 * string, with the month and day padded to two digits. The constructor inflates the layout and
 * seeds the string from the picker's starting values. A private change listener rewrites the
 * string on every picker change, so getTime() always returns the latest pick. The caller's click
 * listener is attached to the button, and a touch released above the content panel dismisses the
 * window.
 */
package com.cydelin.android.ge.user.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cydelin.android.ge.R;

public class DatePickerPopupWindow extends PopupWindow {
	
	private View mMenuView; 
	
	private Context context;
	
	private Button btn_gray;
	
	private GGDatePicker datePicker;
	
	/**
	 * Filled in by the constructor before any change event, so getTime() has a value even if the
	 * user never moves the picker.
	 */
	private String time = "";
	
	@SuppressWarnings("deprecation")
	public DatePickerPopupWindow(Context mContext,View.OnClickListener onClickListener) {
		context = mContext;
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.datepicker_popupwindow, null);
		
		datePicker = (GGDatePicker) mMenuView.findViewById(R.id.datepicker_layout);
		datePicker.setOnChangeListener(new DatePickerOnChangeListener());
		String year = String.valueOf(datePicker.getYear());
		// Month and day values as the picker reports them, padded with "%02d": for example, month
		// 3 and day 7 become "03" and "07".
		String month = String.format("%02d", datePicker.getMonth());
		String day = String.format("%02d", datePicker.getDay());
		time = year + "-" + month + "-" + day;
		
		btn_gray = (Button) mMenuView.findViewById(R.id.btn_gray);
		// The caller's listener receives this button's clicks and can read getTime() at that
		// moment.
		btn_gray.setOnClickListener(onClickListener);
		
		this.setContentView(mMenuView);  
        this.setWidth(LayoutParams.FILL_PARENT);  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        this.setFocusable(true);  
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));  
        this.setBackgroundDrawable(dw);  
        
        // Touching above the popup content dismisses the window
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                  
                // Both values are in mMenuView coordinates: the top of pop_layout and the y of the
                // touch. A touch released above the panel counts as outside it. Returning true
                // consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                return true;  
            }  
        });  
	}
	
	public String getTime() {
		return time;
	}
	
	/**
	 * Uses the same formatting as the constructor, so the stored string has one shape whether or
	 * not the picker has changed.
	 */
	private class DatePickerOnChangeListener implements GGDatePicker.OnChangeListener{
		public void onChange(int year, int month, int day, int day_of_week) {
			String mYear = String.valueOf(year);
			String mMonth = String.format("%02d", month);
			String mDay = String.format("%02d", day);
			time = mYear + "-" + mMonth + "-" + mDay;
		}
		
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The animation is attached before super.showAtLocation so it plays as the view first
		// appears.
		Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		mMenuView.setAnimation(showAnimation);
		super.showAtLocation(parent, gravity, x, y);
	}

}
