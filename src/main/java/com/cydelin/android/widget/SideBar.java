/*
 * Vertical index strip of fixed labels. A touch's y position picks a slot by splitting the height
 * evenly over LETTERS. When the slot changes, the listener and the optional hint TextView get that
 * label, the strip gets a background and onDraw highlights the label. Lifting or cancelling the
 * touch calls clearStatus, which removes the background, the selection and the hint.
 */
package com.cydelin.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.ge.R;

public class SideBar extends View {
    private final Paint paint = new Paint();
    /**
     * Both the touch mapping and onDraw divide the height by this array's length, so changing it
     * changes both.
     */
    public static String[] LETTERS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};
    private TextView hintView;
    private OnTouchingLetterChangedListener letterListener;
    /**
     * -1 means no label is selected.
     */
    private int currentIndex = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearStatus() {
        // Color 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        currentIndex = -1;
        invalidate();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldPosition = currentIndex;
        final OnTouchingLetterChangedListener listener = letterListener;
        // Example: height 580 and 29 labels with y 110 give 110/580*29 = 5.5, truncated to 5,
        // label "D". A y just above the top truncates toward zero to 0; positions farther out are
        // dropped by the range check.
        final int position = (int) ((y / getHeight()) * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearStatus();
                break;

            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Repeats on the same slot are ignored, so the listener fires once per label
                // change.
                if (oldPosition != position && position >= 0 && position < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[position]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[position]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    currentIndex = position;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer slot height, e.g. 580/29 = 20; any remainder is left blank at the bottom.
        final int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            // paint.reset at the end of each pass clears the highlight, so every setting is
            // applied again for each label.
            paint.setColor(getResources().getColor(R.color.color_font_666));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            // 选中的状态
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener letterListener) {
        this.letterListener = letterListener;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
