/*
 * Shows the app version as "V" plus AppUtil.getAppVersionNumber and offers a button that starts
 * the update service through BackgoundManager. The title bar hides its right-hand text, and the
 * back key is sent to the base class's left-click handling, so both exits behave the same.
 */
package com.cydelin.android.yg.profile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.R;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener{
    private TextView mVersion;  //当前版本号
    private Button mUpdate;  //检测更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.setting_about);
        initView();
    }

    private void initView() {
        //版本号
        mVersion=(TextView) findViewById(R.id.setting_about_version);
        //检测更新
        mUpdate=(Button) findViewById(R.id.button_update);
        mUpdate.setOnClickListener(this);
        //设置版本号
        mVersion.setText("V"+ AppUtil.getAppVersionNumber());
    }

    @Override
    public void initTitleBar() {
        setTitle("关于我们");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Calls the base onLeftClick so the back key and the title bar's back arrow share one exit
        // path.
        super.onLeftClick();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onRightClick() {
    	
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_update:
			//检测新版本
			BackgoundManager.startUpdateService(this);
			break;
		default:
			break;
		}
	}
    
}
