/*
 * Shows the phone number bound to the account and either offers to change it or reports that a
 * change just succeeded. Each time the screen resumes, it reads a one-shot flag from GGApplication
 * and then clears it. ModifyMobileActivity sets that flag after a successful change. The flag
 * decides both the message and what the single button does.
 */
package com.cydelin.android.yg.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private TextView mMobile;
    private TextView mMessage;
    private Button mModifyMobileBtn;
    /**
     * Copy of the application flag taken in onResume, so onClick acts on the same state the screen
     * is showing.
     */
    private boolean accountChangeState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_bindmobile);
        initView();
    }

    private void initView() {
        mMobile = (TextView) findViewById(R.id.act_bindmobile_mobile);
        mMessage = (TextView) findViewById(R.id.act_bindmobile_message);
        mModifyMobileBtn = (Button) findViewById(R.id.act_bindmobile_modifyMobile);
        mModifyMobileBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current number is re-read on every resume, so a number changed on the modify screen
        // appears when the user comes back.
        mMobile.setText(String.format(getResources().getString(R.string.bind_mobile), GGApplication.getInstance().getUserPhoneNum()));
        accountChangeState = GGApplication.getInstance().getAccountChangeState();
        if (accountChangeState) {
            mMessage.setText(getString(R.string.bind_mobile_success));
            mModifyMobileBtn.setText("完成");
        } else {
            mMessage.setText(getString(R.string.bind_mobile_message));
            mModifyMobileBtn.setText("更换手机号");
        }
        // The flag is cleared right after it is read, so the success text shows only once. For
        // example, after a change the first resume shows success, and leaving and returning shows
        // the normal message again.
        GGApplication.getInstance().saveAccountChangeState(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_bindmobile_modifyMobile:
                // After a successful change the button only closes this screen; otherwise it opens
                // the modify screen.
                if (accountChangeState) {
                    finish();
                } else {
                    startActivity(new Intent(this, ModifyMobileActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitleBar() {
        setTitle("绑定手机号");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onRightClick() {
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }
}
