/*
 * Quantity counter that takes its minus button, plus button and count text from children with the
 * ids reduce, increase and num declared inside it in XML. The count starts at 1 and each button
 * changes it by one. The minus button is disabled and greyed whenever the count is 1, so clicks
 * never take it below 1. getNum returns the current count.
 */
package com.cydelin.android.yg.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.wg.R;

public class GNumberPicker extends LinearLayout {
    private ImageView reduce, increase;
    private TextView numberText;
    /**
     * Current quantity shown in numberText; only the two buttons change it.
     */
    private int num = 1;
    private Context context;

    public GNumberPicker(Context context) {
        super(context);
        this.context = context;
    }

    public GNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @SuppressLint("NewApi")
    public GNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so they are looked up here and not in
        // the constructors; a layout without these ids leaves the fields null.
        reduce = (ImageView) findViewById(R.id.reduce);
        increase = (ImageView) findViewById(R.id.increase);
        numberText = (TextView) findViewById(R.id.num);
        numberText.setText(String.valueOf(num));
        // The minus button starts disabled because the count starts at 1.
        reduce.setEnabled(false);
        reduce.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-decrement, so the text shows the new value; for example 2 becomes 1, and the
                // button is then disabled and greyed.
                numberText.setText(String.valueOf(--num));
                if (num <= 1) {
                    reduce.setEnabled(false);
                    reduce.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
                }
            }
        });
        increase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numberText.setText(String.valueOf(++num));
                // For example, 1 becomes 2, which re-enables the minus button and restores its
                // list_item_bg background.
                if (num > 1) {
                    reduce.setEnabled(true);
                    reduce.setBackgroundResource(R.drawable.list_item_bg);
                }
            }
        });
    }

    public int getNum() {
        return num;
    }

}
