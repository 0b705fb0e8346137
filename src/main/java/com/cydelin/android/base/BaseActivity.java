/*
 * Base activity that wraps every screen in a white RelativeLayout, with a 48dp custom title bar at
 * the top and a content area below it. onCreate inflates the title bar, sends its left, right,
 * number and edit clicks to overridable hooks, installs the layout, calls the subclass's
 * initTitleBar and registers the activity with AppManager. Subclasses put their views in the
 * content area through setAContentView and change the bar through the setter methods. Resume and
 * pause report page timing to Umeng analytics, and destroy unregisters the activity and dismisses
 * any progress dialog.
 */
package com.cydelin.android.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.ClearEditText;

/**
 * 带自定义标题栏的Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Simple class name, used as the analytics page name in onResume and onPause.
     */
    public String actName = getClass().getSimpleName();
    public String mProgressMessage = "请稍候...";

    // 布局相关的变量
    public RelativeLayout baseLayout = null; // 基础容器

    protected View mTitleBar = null; // 自定义的标题栏

    protected RelativeLayout contentLayout = null;
    /**
     * Full width and height, used for the root layout and for any view passed to setAContentView.
     */
    public RelativeLayout.LayoutParams layoutParamsFF = null;
    public RelativeLayout.LayoutParams layoutParamsFW = null;

    public LayoutInflater mInflater;
    public Resources res;

    protected TextView mLeftText, mRightText, mTitleText,mRightNumber;
    protected ClearEditText mEditText;

    /**
     * Created on first use by showProgressDialog and reused after that.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示系统标题栏
        res = getResources();
        mInflater = LayoutInflater.from(this);

        layoutParamsFF = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParamsFW = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mTitleBar = mInflater.inflate(R.layout.titlebar, null);
        mLeftText = (TextView) mTitleBar.findViewById(R.id.titlebar_left);
        mRightText = (TextView) mTitleBar.findViewById(R.id.titlebar_right);
        mRightNumber = (TextView) mTitleBar.findViewById(R.id.right_number);
        mTitleText = (TextView) mTitleBar.findViewById(R.id.titlebar_title);
        mEditText = (ClearEditText) mTitleBar.findViewById(R.id.titlebar_edit);

        // 设置Title的最大宽度为屏宽减去左和右按钮的宽度
        Display display = getWindowManager().getDefaultDisplay();
        // Reserves room for the left and right buttons of 46dp each. For example, if dip2px(46)
        // returns 138 on a 1080-pixel screen, the title can be at most 1080 - 276 = 804 pixels
        // wide.
        int diaplayWidth = display.getWidth() - AppUtil.dip2px(46) * 2;
        mTitleText.setMaxWidth(diaplayWidth);

        // 取得manifest中的label属性值
        try {
            // Uses the activity's android:label from the manifest as the default title. If the
            // lookup fails, the exception is ignored and the title keeps its layout text.
            ActivityInfo info = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_ACTIVITIES);
            String label = info.loadLabel(getPackageManager()).toString();
            mTitleText.setText(label);
        } catch (NameNotFoundException ex) {
        }


        mEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });

        mLeftText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        // The number badge and the right text both go to onRightClick, so tapping either has the
        // same effect.
        mRightNumber.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        
        mRightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

        mRightText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onRightLongClick();
                // Returning true consumes the long press, so a click isn't also delivered when the
                // finger is lifted.
                return true;
            }
        });

        baseLayout = new RelativeLayout(this);
        baseLayout.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        contentLayout = new RelativeLayout(this);
        contentLayout.setPadding(0, 0, 0, 0);
        // 标题栏布局顶部对齐
        RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                AppUtil.dip2px(48 - 0));
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        layoutParamsFW1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        baseLayout.addView(mTitleBar, layoutParamsFW1);
        // 内容布局底部对齐
        RelativeLayout.LayoutParams layoutParamsFW2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Being both below the title bar and aligned to the parent's bottom stretches the content
        // area over the rest of the screen.
        layoutParamsFW2.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        layoutParamsFW2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        baseLayout.addView(contentLayout, layoutParamsFW2);

        setContentView(baseLayout, layoutParamsFF);
        // Runs after every title-bar view has been found and attached, so a subclass's
        // initTitleBar can safely call the setters.
        initTitleBar();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManager, pairing with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        // Dismisses a dialog that is still showing, so it isn't left attached to the destroyed
        // window.
        closeProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause must use the same actName so that Umeng can
        // pair them.
        MobclickAgent.onPageStart(actName);
        MobclickAgent.onResume(this); // 统计时长
        AppManager.getAppManager().setVisibleActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(actName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 将内容视图放入标题栏下方的内容区域。 <br>
     * 在子类的Activity中，应该调用此方法，而不是setContentView方法。
     */
    public void setAContentView(View contentView) {
        // Clears the previous content, so each call leaves exactly one child in the content area.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView, layoutParamsFF);
    }

    public void setAContentView(int resId) {
        setAContentView(mInflater.inflate(resId, null));
    }

    /**
     * The title and the edit field share the center of the bar, so showing one hides the other.
     * setEditHint and setEditHintWithDrawable do the reverse.
     */
    public void setTitle(String title) {
        mEditText.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
    }

    //动态设置标题字体颜色
    public void setTitlesColor(int color) {
        mTitleText.setTextColor(color);
    }

    //动态设置标题字体大小
    public void setTitleSize(float size) {
        mTitleText.setTextSize(size);
    }

    public void setTitleVisible(int visibleOrGone) {
        mTitleText.setVisibility(visibleOrGone);
    }

    public void setEditVisible(int visibleOrGone) {
        mEditText.setVisibility(visibleOrGone);
    }

    public void setEditHintWithDrawable(String text) {
        mTitleText.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setHintWithDrawable(this, text);
    }

    public void setEditHint(String text) {
        mTitleText.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setHint(text);
    }

    /**
     * Replaces the listener set in onCreate, so onEditClick is no longer called. The left and
     * right listener setters work the same way.
     */
    public void setEditClickListener(OnClickListener l) {
        mEditText.setOnClickListener(l);
    }

    public void setLeftText(String text) {
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(text);
    }

    public void setLeftText(int resid) {
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(resid);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftTextSize(float size) {
        mLeftText.setTextSize(size);
    }

    public void setLeftTextCompoundDrawables(Drawable left, Drawable top,
                                             Drawable right, Drawable bottom) {
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
                bottom);
    }

    public void setLeftTextVisible(int visibleOrGone) {
        mLeftText.setVisibility(visibleOrGone);
    }

    public void setLeftTextBackground(int resid) {
        mLeftText.setBackgroundResource(resid);
    }

    public void setLeftTextClickListener(OnClickListener l) {
        mLeftText.setOnClickListener(l);
    }

    public abstract void initTitleBar();

    public abstract void onRightClick();

    /**
     * Default left-button action, which closes the activity.
     */
    public void onLeftClick() {
        finish();
    }

    public void onEditClick() {

    }

    public void onRightLongClick() {

    }

    public void setRightText(String text) {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
    }

    public void setRightText(int resid) {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(resid);
    }

    /**
     * The text is set even when the badge is hidden, so getRightNumber still returns 0 or a
     * negative value that was stored.
     */
    public void setRightNumber(int number){
        //number大于0时才显示数字
        if(number>0){
            mRightNumber.setVisibility(View.VISIBLE);
        }
        else{
            mRightNumber.setVisibility(View.GONE);
        }
        mRightNumber.setText(String.valueOf(number));
    }
    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightTextSize(float size) {
        mRightText.setTextSize(size);
    }

    public void setRightTextBackground(int resid) {
        mRightText.setBackgroundResource(resid);
    }

    public void setRightTextClickListener(OnClickListener l) {
        mRightText.setOnClickListener(l);
    }

    public void setRightTextCompoundDrawables(Drawable left, Drawable top,
                                              Drawable right, Drawable bottom) {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
                bottom);
    }

    public void setRightTextVisible(int visibleOrGone) {
        mRightText.setVisibility(visibleOrGone);
    }
    /**
     * Reads the number back from the badge text, and returns 0 when the text is empty.
     */
    public int getRightNumber(){
        int num=0;
        if(!StrUtil.isEmpty(mRightNumber.getText().toString())){
            num=Integer.parseInt(mRightNumber.getText().toString());
        }
        return num;
    }
    public void setRightNumberVisible(int visibleOrGone){
        mRightNumber.setVisibility(visibleOrGone);
    }
    public void setTitleBarVisible(int visibleOrGone) {
        mTitleBar.setVisibility(visibleOrGone);
    }


    /**
     * Calling this with a layout replaces baseLayout, title bar included, while the title-bar
     * fields keep pointing at the detached views.
     */
    @Override
    public void setContentView(int resid) {
        super.setContentView(resid);
    }

    public void showShortToast(int pResId) {
        showShortToast(getString(pResId));
    }

    public void showLongToast(int pResId) {
        showLongToast(getString(pResId));
    }

    /**
     * Empty or null messages are skipped silently, and the String overloads get the same check.
     */
    public void showShortToast(String pMsg) {
        if (!StrUtil.isEmpty(pMsg)) {
            Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String pMsg) {
        if (!StrUtil.isEmpty(pMsg)) {
            Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * Falls back to mProgressMessage when the message is null or empty. If the dialog is already
     * showing, it is closed first, so the new message replaces the old one on a single dialog.
     */
    public void showProgressDialog(String message) {
        String msg = mProgressMessage;
        if (!StrUtil.isEmpty(message)) {
            msg = message;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Touching outside won't close the dialog, so only closeProgressDialog or the back key
            // hides it.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        closeProgressDialog();
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
