package com.cydelin.android.widget.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image only where the subclass's drawShape paints: the image is drawn
 * into a layer and the shape is laid over it in DST_IN mode.
 */
public abstract class BasePorterImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean square;

    public BasePorterImageView(Context context) {
        super(context);
        init();
    }

    public BasePorterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePorterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * A square view takes the smaller of its measured width and height for both.
     */
    public void setSquare(boolean square) {
        this.square = square;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.saveLayer(0, 0, w, h, maskPaint);
        drawShape(canvas, new Paint(), w, h);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Paints the mask: what is painted here shows the image, the rest stays transparent.
     */
    protected abstract void drawShape(Canvas canvas, Paint paint, int w, int h);
}
