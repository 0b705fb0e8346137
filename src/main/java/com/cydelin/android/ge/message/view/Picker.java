/*
 * Base for panels that take the place of the soft keyboard under an EditText. Each constructor
 * inflates R.layout.picker and passes its root to the subclass's initTab before adding it as a
 * child. setEditText stores the target field and lets the subclass fill its tabs through
 * setTabData. show and hide switch the panel on and off and change the window's soft input mode.
 * Call setEditText before show, because show hides the keyboard for mEditText.
 */
package com.cydelin.android.ge.message.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydelin.android.ge.R;
import com.cydelin.android.utils.PickerUtility;

public abstract class Picker extends LinearLayout {
    protected Context context;
    protected EditText mEditText;
    protected FragmentTabHost mTabHost;
    protected LayoutInflater mInflater;
    protected Class[] fragments;
    protected String[] mTextviewArray;
    /**
     * Set in show from the measured keyboard height, so the panel fills the space the keyboard
     * took.
     */
    protected int mPickerHeight;
    /**
     * This constructor inflates the layout and calls initTab, as the AttributeSet constructor
     * does.
     */
    public Picker(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.picker, null);
        // initTab runs inside the superclass constructor, before the subclass constructor body, so
        // context must already be set, because SmileyPicker's initTab reads it.
        initTab(root);
        addView(root);
    }

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.picker, null);
        initTab(root);
        addView(root);
    }

    /**
     * 初始化Tab
     * @param view
     */
    protected abstract void initTab(View view);

    /**
     * 设置数据
     */
    protected abstract void setTabData();

    public void setEditText(Activity activity, EditText editText) {
        mEditText = editText;
        setTabData();
    }

    public void show(Activity activity, boolean showInputModel) {
        // Measures the keyboard height before hiding the keyboard, then gives the panel that
        // height.
        mPickerHeight = PickerUtility.getKeyboardHeight(activity);
        PickerUtility.hideSoftInput(mEditText);
        // getLayoutParams is non-null only after the panel has been given layout parameters, so
        // show must be called once it is in its parent layout.
        getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
        // Keeps the keyboard hidden while the panel is open; hide switches the mode back to
        // ADJUST_RESIZE.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void hide(Activity activity) {
        setVisibility(View.GONE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
