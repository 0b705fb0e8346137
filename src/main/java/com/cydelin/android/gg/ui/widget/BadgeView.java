package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A small count shown over another view; hidden while there is nothing to count.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
