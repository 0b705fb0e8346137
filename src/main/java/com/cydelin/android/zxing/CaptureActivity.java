package com.cydelin.android.zxing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.utils.StrUtil;

/**
 * 扫描二维码的基类. The camera is a device and is not rebuilt here: the preview is a plain
 * stand-in that shows no picture, and a scanned text comes in through handleDecode, which turns
 * it into the user or shop search that the subclass implements.
 */
public abstract class CaptureActivity extends BaseActivity {
    /**
     * A personal QR code (PersonalQRCodeActivity) holds a url with this path before the user's
     * code; any other text is a shop's code.
     */
    public static final String USER_CODE_PATH = "/common/wg/";

    protected MDao mDao;
    /** Shown while a scanned code is being looked up. */
    protected View mLoaddingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDao = new MDao(BaseApp.getInstance());

        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        preview.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoaddingLayout = new ProgressBar(this);
        mLoaddingLayout.setVisibility(View.GONE);
        preview.addView(mLoaddingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setAContentView(preview);
    }

    /**
     * Handles one scanned text: a personal code searches the user, anything else the shop. After
     * a failed lookup the subclass calls onResume to scan on.
     */
    public void handleDecode(String result) {
        if (StrUtil.isEmpty(result)) {
            showShortToast("没有扫描到二维码");
            onResume();
            return;
        }
        int index = result.indexOf(USER_CODE_PATH);
        if (index >= 0) {
            doSearchUser(result.substring(index + USER_CODE_PATH.length()));
        } else {
            doSearchShop(result.trim());
        }
    }

    public abstract void doSearchUser(String barCode);

    public abstract void doSearchShop(String barCode);

    @Override
    public void initTitleBar() {
        setTitle("扫一扫");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onRightClick() {
    }
}
