/*
 * Porter image view whose mask shape comes from a drawable read from the styled attributes. In
 * drawShape, a BitmapDrawable whose intrinsic size differs from the view is scaled uniformly to
 * fit and centred through imageMatrix; any other drawable, or a bitmap that already fits, is
 * stretched to the full bounds. With no attributes the drawable stays null and nothing is drawn.
 */
package com.cydelin.android.widget.shapeimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cydelin.android.ge.R;

public class PorterShapeImageView extends BasePorterImageView {
    private Matrix imageMatrix;
    private Matrix bitmapMatrix;
    private Drawable drawable;

    public PorterShapeImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Leaves bitmapMatrix null when no scaling is needed and otherwise points it at imageMatrix,
     * which drawShape takes as the signal to draw through the matrix.
     */
    private void updateMatrix(int width, int height) {
        bitmapMatrix = null;
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        // A negative intrinsic dimension counts as matching, so a drawable without a size is
        // treated as already fitting.
        boolean fits = (dWidth < 0 || width == dWidth)
                && (dHeight < 0 || height == dHeight);
        if (dWidth > 0 && dHeight > 0 && !fits) {
            drawable.setBounds(0, 0, dWidth, dHeight);
            bitmapMatrix = imageMatrix;
            // For a 200 by 100 view and a 100 by 100 bitmap the scale is min(2, 1) = 1 and the
            // offset rounds to (50, 0), centring it horizontally.
            float scale = Math.min((float) width / (float) dWidth,
                    (float) height / (float) dHeight);
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(
                    (int) ((width - dWidth * scale) * 0.5f + 0.5f), (int) ((height - dHeight
                            * scale)
                            * 0.5f + 0.5f));
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            drawable = a.getDrawable(1);

            a.recycle();
        }
        imageMatrix = new Matrix();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, int w, int h) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                updateMatrix(w, h);

                if (bitmapMatrix != null) {
                    // Restoring to the saved count undoes the concat so later drawing on this
                    // canvas is not transformed.
                    int spaceCount = canvas.getSaveCount();

                    canvas.save();
                    canvas.concat(imageMatrix);
                    drawable.draw(canvas);
                    canvas.restoreToCount(spaceCount);
                    return;
                }
            }
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
    }
}
