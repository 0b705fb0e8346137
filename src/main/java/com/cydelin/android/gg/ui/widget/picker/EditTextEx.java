/*
 * Plain EditText subclass that adds nothing beyond declaring Serializable; its three constructors
 * pass the context, attribute set and default style straight to EditText.
 */
package com.cydelin.android.gg.ui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.Serializable;

public class EditTextEx extends EditText implements Serializable {

    public EditTextEx(Context context) {
        super(context);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
