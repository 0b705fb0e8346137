/*
 * Builds a full-width popup whose content is a vertical LinearLayout. Each add...Item call appends
 * one white 48dp TextView row with its own text colour, id and click listener. Rows stack from the
 * top in the order they are added, so the row added last sits at the bottom. Showing and
 * dismissing the popup is left to the caller.
 */
package com.cydelin.android.gg.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelin.android.wg.R;

/**
 * A menu that rises from the bottom of the screen: one row per item, each with the listener it
 * was added with.
 */
public class ActionPopupWindow extends PopupWindow {

    private final LinearLayout items;

    public ActionPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        // The grey behind the rows shows through their 1px top margins and serves as the dividers.
        items.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        setContentView(items);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background lets only the rows show; focusable lets the popup take key
        // input such as back.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A row in red letters, for an action that removes something. */
    public void addRedItem(String text, View.OnClickListener listener) {
        addItem(R.id.btn_red, text, Color.rgb(0xe5, 0x39, 0x35), listener);
    }

    public void addWhiteItemOne(String text, View.OnClickListener listener) {
        addItem(R.id.btn_white_one, text, Color.rgb(0x33, 0x33, 0x33), listener);
    }

    /** A row in grey letters, for cancel. */
    public void addGrayItem(String text, View.OnClickListener listener) {
        addItem(R.id.btn_gray, text, Color.rgb(0x99, 0x99, 0x99), listener);
    }

    private void addItem(int id, String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(items.getContext());
        // Each kind of row reuses one id, so two rows of the same kind share it.
        item.setId(id);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * items.getResources().getDisplayMetrics().density));
        // The top margin is in raw pixels, not dp.
        params.topMargin = 1;
        items.addView(item, params);
    }
}
