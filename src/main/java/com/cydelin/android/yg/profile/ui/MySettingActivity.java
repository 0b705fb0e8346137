/*
 * Shows the settings screen and saves each change as soon as it is clicked. On start, initView
 * reads the stored receive-message, voice and vibrate flags from GGApplication into the three
 * check boxes. Every clickable row, box and the logout button sends its click to onClick, which
 * switches on the view id. The account rows, the blacklist row and logout move to other screens or
 * the logout dialog. The three check boxes write their new state back through GGApplication.
 */
package com.cydelin.android.yg.profile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;

public class MySettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mMobile;
    private LinearLayout mPassword;
    private CheckBox mReceiveMsg;
    private CheckBox mVoice;
    private CheckBox mVibrate;
    private LinearLayout mBlackList;
    private Button logoutButton;
    
    private LinearLayout voiceLayout;
    private LinearLayout vibrateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_setting);
        initView();
    }

    /**
     * Finds every view and attaches this activity as the click listener. It must run after
     * setAContentView in onCreate, because findViewById returns null until the layout is inflated.
     */
    private void initView() {
        logoutButton=(Button) findViewById(R.id.button_logout);
        logoutButton.setOnClickListener(this);
        //认证信息
        mMobile=(LinearLayout)findViewById(R.id.setting_account_mobile);
        mPassword=(LinearLayout)findViewById(R.id.setting_account_password);
        //电话和密码的监听事件
        mMobile.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        voiceLayout = (LinearLayout)findViewById(R.id.open_voice_layout);
        vibrateLayout = (LinearLayout)findViewById(R.id.open_shake_layout);
        //消息接收设定
        mReceiveMsg=(CheckBox)findViewById(R.id.setting_receiveMsg);
        mVoice=(CheckBox)findViewById(R.id.setting_voice);
        mVibrate=(CheckBox)findViewById(R.id.setting_vibrate);
        //用户操作
        mReceiveMsg.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mVibrate.setOnClickListener(this);
        // setChecked does not trigger an OnClickListener, so restoring the saved values here does
        // not write them back through onClick.
        mReceiveMsg.setChecked(GGApplication.getInstance().isSettingReceiveMsg());
        // The voice and vibrate rows are shown only while receiving messages is on. The same rule
        // is applied again in onClick, so the two places must stay in step.
        if (mReceiveMsg.isChecked()) {
        	voiceLayout.setVisibility(View.VISIBLE);
        	vibrateLayout.setVisibility(View.VISIBLE);
        } else {
        	voiceLayout.setVisibility(View.GONE);
        	vibrateLayout.setVisibility(View.GONE);
        }
        // The voice and vibrate boxes are restored even while their rows are hidden, so their
        // stored values survive turning message receiving off and on.
        mVoice.setChecked(GGApplication.getInstance().isSettingVoice());
        mVibrate.setChecked(GGApplication.getInstance().isSettingVibrate());
        //屏蔽好友列表
        mBlackList=(LinearLayout) findViewById(R.id.setting_blacklist);
        mBlackList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox flips its checked state before it calls its click listener, so isChecked()
        // below already gives the value the user just chose.
        switch (v.getId()) {
            case R.id.setting_account_mobile: //绑定手机
            	GGApplication.getInstance().startBindMobileAct(this);
                break;
            case R.id.setting_account_password: //修改密码
            	GGApplication.getInstance().startSetPasswordAct(this);
                break;
            case R.id.setting_receiveMsg:  //是否接受消息
                if (mReceiveMsg.isChecked()) {  //已选
                	voiceLayout.setVisibility(View.VISIBLE);
                	vibrateLayout.setVisibility(View.VISIBLE);
                } else {
                	voiceLayout.setVisibility(View.GONE);
                	vibrateLayout.setVisibility(View.GONE);
                }
                //保存设置
                GGApplication.getInstance().saveSetttingReceiveMsg(mReceiveMsg.isChecked());
                break;
            case R.id.setting_voice: //语音
                //保存设置
                GGApplication.getInstance().saveSetttingVoice(mVoice.isChecked());
                break;
            case R.id.setting_vibrate:
                //保存设置
                GGApplication.getInstance().saveSetttingVibrate(mVibrate.isChecked());
                break;
            case R.id.setting_blacklist: //黑名单列表
            	GGApplication.getInstance().startFriendBlackListAct(this);
                break;
            case R.id.button_logout: //退出应用
            	showLogoutDialog();
            	break;
        }
    }
    /**
     * Builds a yes/no confirmation with XAlertDialog. "Yes" runs logOutAction, and "No" dismisses
     * the dialog.
     */
    private void showLogoutDialog(){
        final XAlertDialog dialog=new XAlertDialog(this);
        dialog.setMessage("您确定要退出吗？");
        // The positive handler calls logout without calling dismiss on the dialog.
        dialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	logOutAction();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
    
    private void logOutAction(){
        //用户退出
        GGApplication.getInstance().logout();
    }

    @Override
    public void initTitleBar() {
        setTitle("设置");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    /**
     * Empty because initTitleBar hides the right-hand title text.
     */
    @Override
    public void onRightClick() {

    }

}
