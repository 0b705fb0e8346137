/*
 * Shows the user's mobile number from the application object and one of two states chosen by its
 * bind-success flag. Bound shows a success message and a button that closes the screen; unbound
 * shows a hint and a button that opens ModifyMobileActivity. onResume reads the flag and then
 * clears it, so the success state appears only on the resume right after a successful bind.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    //绑定手机号
    private TextView mobileText;
    //提示信息
    private TextView messageText;
    //修改手机号码
    private Button modifyButton;
    /**
     * Copy of the flag taken in onResume; onClick uses it because the application flag is already
     * cleared by then.
     */
    private boolean bound = false;

    private void bindViews() {
        mobileText = (TextView) this.findViewById(R.id.act_bindmobile_mobile);
        messageText = (TextView) this.findViewById(R.id.act_bindmobile_message);

        modifyButton = (Button) this.findViewById(R.id.act_bindmobile_modifyMobile);
        modifyButton.setOnClickListener(this);
    }

    @Override
    public void setupTitleBar() {
        this.setTitleText("绑定手机号");
        setLeftButtonDrawables(resources.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightButtonVisibility(View.GONE);
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_bindmobile_modifyMobile:
                if (bound) {
                    finish();
                } else {
                    startActivity(new Intent(this, ModifyMobileActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.act_bindmobile);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bind_mobile is a format pattern whose placeholder receives the number.
        mobileText.setText(String.format(getResources().getString(R.string.bind_mobile), GGApplication.getInstance().getMobile()));
        bound = GGApplication.getInstance().isBindSuccess();
        if (bound) {
            messageText.setText(getString(R.string.bind_mobile_success));
            modifyButton.setText("完成");
        } else {
            messageText.setText(getString(R.string.bind_mobile_message));
            modifyButton.setText("更换手机号");
        }
        // Cleared after reading, so leaving and returning later shows the unbound hint again.
        GGApplication.getInstance().setBindSuccess(false);
    }
}
