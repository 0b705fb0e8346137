/*
 * Span that loads one drawable resource on first use and draws it as a square of size pixels,
 * aligned to the text baseline.
 */
package com.cydelin.android.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws one emoji image, size pixels square, in place of its tag text.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int size;
    private Drawable drawable;

    public EmojiconSpan(Context context, int resourceId, int size) {
        // ALIGN_BASELINE puts the bottom of the image on the text baseline.
        super(ALIGN_BASELINE);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded once and then reused on every draw. Its bounds make it size by
        // size, so 40 gives a 40x40 pixel image.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
