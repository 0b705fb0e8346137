/*
 * Draws three concentric rings and, while scanning is true, a radius line whose angle moves 6
 * degrees per frame. onDraw schedules its own next frame 40 ms later, so the loop goes on until
 * stopScan clears the flag and the next draw schedules nothing.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar: three rings, and while a scan runs a beam that turns round the centre.
 */
public class CircleRadarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning;
    private float angle;

    public CircleRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void startScan() {
        scanning = true;
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is the largest radius that fits: in a 300x200 view it is 100, and the rings have radii
        // 33.3, 66.7 and 100.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x33, 0x4c, 0xb1));
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        if (scanning) {
            double a = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
            // The angle grows clockwise on screen because y points down; a full turn takes 60
            // frames, at least 2.4 s.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(40);
        }
    }
}
