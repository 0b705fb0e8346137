/*
 * Edits the user's nickname under a weighted length limit and saves it on the server, then
 * locally. On every text change countNum weighs the text with length: characters matching the
 * chinese pattern count 1 and all others 0.5, with the total rounded up. When the total passes
 * MAX_LENGTH, the text is cut at the index length recorded in tempCount, and the counter shows how
 * many units remain. The title bar's save button sends the text with TXApi, and on success the
 * contact row and cached login UserInfo are updated and the screen closes.
 */
package com.cydelin.android.ge.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.StringUtils;
import com.cydelin.android.io.http.ClientCallback;

public class PersonalNameActivity extends BaseActivity implements TextWatcher {
    private final static int MAX_LENGTH = 10; // 限制字数
    private EditText editModify = null;
    private TextView tvNumber = null;
    private MDao mDao;
    private MContact me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_personal_name);

        mDao = new MDao(BaseApp.getInstance());

        handlerIntent();

        initView();
    }

    private void initView() {
        editModify = (EditText) findViewById(R.id.edit_personal_username);
        if (me != null) {
            editModify.setText(me.getNickName());
        }
        // The initial text is set before the watcher is added, and countNum runs only after
        // tvNumber is found, because countNum writes to tvNumber.
        editModify.addTextChangedListener(this);
        tvNumber = (TextView) findViewById(R.id.tv_limit_number);
        countNum();
    }

    private void handlerIntent() {
        me = (MContact) getIntent().getSerializableExtra("contact");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initTitleBar() {
        setTitle("更改昵称");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextColor(getResources().getColor(R.color.color_blue));
        setRightText("保存");
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    /**
     * The current text is sent as it is, and is read again in the success callback to update the
     * contact.
     */
    @Override
    public void onRightClick() {
        showProgressDialog();
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
        } else {
            TXApi.modifyUserName(editModify.getText().toString(), new ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    // With no contact in the intent, a successful save changes nothing locally and
                    // the screen stays open.
                    if (me != null) {
                        me.setNickName(editModify.getText().toString());
                        mDao.saveMContact(me);
                        UserInfo u = BaseApp.getInstance().getLoginUserInfo();
                        u.setUserName(me.getNickName());
                        BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(u));
                        finish();
                    }
                }

                @Override
                public void onProgress(int current, int count) {

                }

                @Override
                public void onFailure(String failureMsg, Exception error) {
                    closeProgressDialog();
                    showShortToast(failureMsg);
                }

                @Override
                public void onError(String errorMsg, Exception error) {
                    closeProgressDialog();
                    showShortToast(errorMsg);
                }
            });
        }
    }

    /**
     * Cut index written by length and read by countNum right after it, so length must run before
     * every use.
     */
    private int tempCount;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        countNum();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Walks the text keeping a running weight in steps of 0.5 or 1. It also records in tempCount
     * the longest prefix whose weight is at most MAX_LENGTH. Blank input returns 0.
     */
    public int length(String checkString) {
        // 统计字符串的字符数，1个中文1个，其他字符0.5个
        double valueLength = 0;
        tempCount = 0;
        if (StringUtils.isNotBlank(checkString)) {
            String chinese = "[\u0391-\uFFE5]";
            /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为1，否则为0.5 */
            for (int i = 0; i < checkString.length(); i++) {
                /* 获取一个字符 */
                String temp = checkString.substring(i, i + 1);
                // Running weight exactly 10 before character i means the first i characters fit,
                // e.g. 20 Latin letters then one more gives tempCount 20.
                if (valueLength == MAX_LENGTH) {
                    tempCount = i;
                }
                // A weight of 10.5 before character i means the character just added went over the
                // limit, so the cut drops it. For example, 19 Latin letters then one chinese
                // character reach 10.5, and the cut keeps 19 characters.
                if (valueLength - 0.5 == MAX_LENGTH) {
                    tempCount = i - 1;
                }
                /* 判断是否为中文字符 */
                if (temp.matches(chinese)) {
                    /* 中文字符长度为1 */
                    valueLength += 1;
                } else {
                    /* 其他字符长度为0.5 */
                    valueLength += 0.5;
                }
            }
            // Handles a string that ends exactly at 10.5. A total above 10 always passes 10 or
            // 10.5 exactly, since steps are at most 1, so tempCount is always set when the rounded
            // result exceeds MAX_LENGTH.
            if (valueLength - 0.5 == MAX_LENGTH) {
                tempCount = checkString.length() - 1;
            }
        }
        // 进位取整
        return (int) Math.ceil(valueLength);
    }

    /**
     * If the rounded weight exceeds the limit, the text is cut to tempCount characters and the
     * cursor is kept, but no further than the new end. Otherwise the counter shows MAX_LENGTH
     * minus the weight.
     */
    private void countNum() {
        Editable editable = editModify.getText();
        int len = length(editable.toString());
        if (len > MAX_LENGTH) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            String newStr = str.substring(0, tempCount);
            // setText fires onTextChanged, which calls countNum again. That inner call sees a
            // weight within the limit, and the outer call then sets the counter to 0.
            editModify.setText(newStr);
            editable = editModify.getText();
            // 新字符串的长度
            int newLen = editable.length();
            // 旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
            tvNumber.setText("0");
        } else {
            tvNumber.setText((MAX_LENGTH - len) + "");
        }
    }
}
