/*
 * Lets the user set their gender to one of two values and stores it on the server first, then
 * locally. The contact comes from the "contact" intent extra, and its gender picks which of the
 * two check boxes starts ticked. A tap on either row goes through onClick and changeTabBarImage to
 * saveGender, which sends the value with TXApi. Only the success callback changes the boxes, saves
 * the contact through MDao, rewrites the cached login UserInfo and closes the screen.
 */
package com.cydelin.android.ge.user.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;

public class PersonalGenderActivity extends BaseActivity implements OnClickListener {
    private LinearLayout manLayout;
    private LinearLayout womenLayout;
    private CheckBox manCheckBox;
    private CheckBox womenCheckBox;
    /**
     * Contact read from the intent. On success its gender is set in place and the same object is
     * saved, so the stored contact row carries the new value.
     */
    private MContact me;
    private MDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_personal_gender);
        // handlerIntent has to run before initView, because initView reads me's gender to set the
        // boxes.
        mDao = new MDao(BaseApp.getInstance());
        handlerIntent();
        initView();
    }

    private void handlerIntent() {
        me = (MContact) getIntent().getSerializableExtra("contact");
    }

    private void initView() {
        manLayout = (LinearLayout) findViewById(R.id.layout_personal_gender_man);
        manLayout.setOnClickListener(this);
        womenLayout = (LinearLayout) findViewById(R.id.layout_personal_gender_women);
        womenLayout.setOnClickListener(this);

        manCheckBox = (CheckBox) findViewById(R.id.checkbox_personal_gender_man);
        womenCheckBox = (CheckBox) findViewById(R.id.checkbox_personal_gender_woman);

        // Gender codes are 2 for the woman box and 1 for the man box. Any other value, such as 0,
        // leaves both boxes unticked.
        if (me.getGender() == 2) {
            womenCheckBox.setChecked(true);
            manCheckBox.setChecked(false);
        } else if (me.getGender() == 1) {
            manCheckBox.setChecked(true);
            womenCheckBox.setChecked(false);
        } else {
            womenCheckBox.setChecked(false);
            manCheckBox.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initTitleBar() {
        setTitle("性别");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Only the two row layouts have this activity as their click listener, so the else branch is
     * reached only from the woman row and saves 2.
     */
    private void changeTabBarImage(int id) {
        if (id == R.id.layout_personal_gender_man) {
            saveGender(1);
        } else {
            saveGender(2);
        }
    }

    /**
     * The progress dialog is closed on the no-network path and in the success, failure and error
     * callbacks, but not in onProgress. Nothing on screen or on disk changes until the server
     * reports success.
     */
    private void saveGender(final int gender) {
        showProgressDialog();
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
        } else {
            // The code is sent as its decimal string, so 1 goes out as "1".
            TXApi.modifyUserGender(String.valueOf(gender), new ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    if (gender == 2) {
                        manCheckBox.setChecked(false);
                        womenCheckBox.setChecked(true);
                    } else {
                        manCheckBox.setChecked(true);
                        womenCheckBox.setChecked(false);
                    }
                    // The contact row and the JSON-serialised login UserInfo are both updated, so
                    // the two local copies of the gender agree before the screen finishes.
                    me.setGender(gender);
                    mDao.saveMContact(me);

                    UserInfo u = BaseApp.getInstance().getLoginUserInfo();
                    u.setUserGender(me.getGender());
                    BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(u));
                    finish();
                }

                @Override
                public void onFailure(String failureMsg, Exception error) {
                    closeProgressDialog();
                    showShortToast(failureMsg);
                }

                @Override
                public void onProgress(int current, int count) {

                }

                @Override
                public void onError(String errorMsg, Exception error) {
                    closeProgressDialog();
                    showShortToast(errorMsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        changeTabBarImage(v.getId());
    }

}
