/*
 * Porter image view that masks its content with a circle, putting the base view into square mode
 * at construction and drawing a filled anti-aliased circle as the shape.
 */
package com.cydelin.android.gg.ui.widget.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cydelin.android.widget.shapeimageview.BasePorterImageView;

public class PorterCircularImageView extends BasePorterImageView
{

    private final RectF rect = new RectF();

    public PorterCircularImageView(Context context)
    {
        super(context);
        initSquare();
    }

    public PorterCircularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSquare();
    }

    public PorterCircularImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSquare();
    }

    private void initSquare()
    {
        setSquare(true);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, int w, int h)
    {
        // The circle fits the shorter side and is centred in the view; for 120 by 80 the radius is
        // 40, centred at (60, 40).
        float radius = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        paint.setAntiAlias(true);
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
    }
}
