/*
 * AdapterPicker whose content view is filled by an ExtraChatFunctionAdapter.
 */
package com.cydelin.android.gg.ui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

public class ExtraChatFunctionPicker extends AdapterPicker {
    public ExtraChatFunctionPicker(Context context) {
        super(context);
    }

    public ExtraChatFunctionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the content view's adapter on each call, passing this picker and the isActive flag
     * into the new adapter.
     */
    public void applyAdapter(boolean isActive) {
        contentView.setAdapter(new ExtraChatFunctionAdapter(this, isActive));
    }

}
