/*
 * Draws the adapter's items as a vertical column, with the current item in a shaded middle band,
 * and turns vertical drags into calls to setCurrentItem. The current index and dragOffset are the
 * shared state: onDraw shifts every row by dragOffset, and onTouchEvent turns each half item
 * height of drag into one step, then moves dragOffset back by a full item height so the text stays
 * under the finger. setCurrentItem wraps or rejects the index and tells the listeners, so drags
 * and calls from code both fire onChanged; the clamp in setAdapter does not.
 */
package com.cydelin.android.ge.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The current item sits in the middle row; a drag turns the wheel
 * one row per item height, and each change of the current item goes to the changing listeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Row pitch for both measuring and drawing, fixed at twice the text size.
     */
    private final int itemHeight;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private float lastY;
    /** Pixels the finger has moved since the wheel last stepped. */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // At 18sp with a scaled density of 2 the text is 36px, so each row is 72px.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * The current item stays, unless the new adapter is shorter; then it becomes the last item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            // An empty adapter leaves currentItem at 0, and no listener hears of this change.
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Text shown to the right of the current item.
     */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps the index around; other wheels ignore one out of range.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negative indexes in range: -1 with 12 items gives (-1 + 12)
            // % 12 = 11.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Setting the index that is already current fires nothing.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 0 : adapter.getMaximumLength();
        // Allows one digit's width per character of the widest item, plus two spare, then the
        // label's width.
        float width = paint.measureText("0") * (length + 2);
        if (label != null) {
            width += paint.measureText(label);
        }
        // Asks to be five rows tall; resolveSize lets the parent's spec cap that height or fix it.
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(0x1a000000);
        // A translucent band marks the middle row.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // Moves the baseline so that the text's vertical middle, not its baseline, falls on the
        // row's centre line.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // Runs one row past each visible edge (rows -3 to 3), so rows that slide in during a drag
        // are already drawn; an empty adapter draws nothing.
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1 && count > 0; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // dragOffset moves every row with the finger until the wheel steps.
            float y = centerY + row * itemHeight + dragOffset + baseline;
            paint.setColor(row == 0 ? 0xff333333 : 0xff999999);
            String text = adapter.getItem(index);
            canvas.drawText(text, centerX, y, paint);
            if (row == 0 && label != null) {
                // Both texts are centre-aligned, so moving by half of each width plus 4 puts the
                // label's left edge 4px right of the item text.
                canvas.drawText(label, centerX + (paint.measureText(text) + paint.measureText(label)) / 2 + 4, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops scrolling parents from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is reset on every event, so each bit of movement is added only once.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the items above into the middle row.
                while (Math.abs(dragOffset) > itemHeight / 2f) {
                    // With itemHeight 72, a drag of +40 passes 36, steps to the previous item and
                    // leaves dragOffset at 40 - 72 = -32, so the new middle row is drawn 32px
                    // above centre and keeps following the finger.
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // An unchanged index means a non-cyclic wheel reached an end; dropping the
                    // offset stops the loop and snaps the rows back.
                    if (before == currentItem) {
                        dragOffset = 0;
                        break;
                    }
                    dragOffset += step * itemHeight;
                }
                break;
            default:
                // Up, cancel and any other action snap the rows back into their slots.
                dragOffset = 0;
                break;
        }
        invalidate();
        // Claims every event, so the rest of the gesture comes here.
        return true;
    }
}
