/*
 * Shows an about screen. onCreate sets the layout and then binds the views. Binding prints the app
 * version with a "V" prefix and wires the update button to this activity's onClick, which hands
 * off to ServiceHub.checkUpdate. The title bar has a back drawable and hides its right button.
 * Both the back key and goBack end in the base class goBack.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.R;

/**
 * 关于页面
 */

public class SettingAboutActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView versionText;
    private Button updateButton;

    private void bindViews() {
        versionText = ((TextView) findViewById(R.id.setting_about_version));
        updateButton = (Button) findViewById(R.id.button_update);
        updateButton.setOnClickListener(this);
        versionText.setText("V" + AppUtil.getVersionName());
    }

    @Override
    public void initTitle() {
        setTitleText("关于我们");
        setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightButtonVisibility(View.GONE);
    }

    /**
     * Left empty because initTitle hides the right button.
     */
    @Override
    public void onRightClick() {

    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Sends the system back key through the base goBack, the same route the title bar's back
     * takes, instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        super.goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.button_update:
                ServiceHub.checkUpdate(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.setting_about);
        bindViews();
    }
}
