package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.common.TextUtil;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * 修改名称
 */
public class PersonalNameActivity extends BaseActivity implements TextWatcher {

    EditText nameEdit = null;
    private TextView limitNumberView = null;
    /**
     * Written by countChars as the cut point that keeps the text within 10 units. updateLimit
     * reads it right after counting.
     */
    private int cutIndex;
    ContactDao contactStore;
    MContact contact;

    private void initViews() {
        nameEdit = (EditText) this.findViewById(R.id.edit_personal_username);
        // The contact comes only from the intent extra and may be null, in which case the field
        // starts empty.
        if (contact != null) {
            nameEdit.setText(contact.getNickName());
        }
        nameEdit.addTextChangedListener(this);
        limitNumberView = (TextView) this.findViewById(R.id.tv_limit_number);
        this.updateLimit();
    }

    private void loadContact() {
        Intent i = getIntent();
        contact = (MContact) i.getSerializableExtra("contact");
    }

    private void updateLimit() {
        Editable editable = nameEdit.getText();
        String str = editable.toString();
        int len = this.countChars(str);
        // The nested updateLimit that setText triggers through onTextChanged sees at most 10
        // units, so the recursion stops after one level.
        if (len > 10) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            str = editable.toString().substring(0, cutIndex);
            nameEdit.setText(str);
            editable = nameEdit.getText();

            // 新字符串的长度
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
            limitNumberView.setText("0");
        } else {
            // For example, "张三ab" counts 1 + 1 + 0.5 + 0.5 = 3, so the label shows 7.
            limitNumberView.setText((10 - len) + "");
        }
    }

    @Override
    public void showTitle() {
        setTitleText("更改昵称");
        setLeftIcons(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextColor(getResources().getColor(R.color.color_blue));
        setRightText("保存");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSaveClicked() {
        // The loading indicator comes first, so the offline path must hide it again.
        this.showLoading();
        if (!AppUtil.isNetworkAvailable(this)) {
            this.hideLoading();
            this.showToast(R.string.toast_failed);
            return;
        }
        HttpApi.updateNickName(nameEdit.getText().toString(), new NameSaveCallback(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.updateLimit();
    }

    @Override
    public void onSaved() {
        this.finish();
    }

    /**
     * 获取字符长度:汉字算一个字符，字母或数字算半个字符
     */
    public int countChars(String input) {
        // Reset on each call. Null or textless input returns 0 with a cut index of 0.
        cutIndex = 0;
        double len = 0;
        if (TextUtil.hasText(input)) {
            for (int i = 0; i < input.length(); i++) {
                String temp = input.substring(i, i + 1);
                // Checked before adding character i. For example, ten full characters reach
                // exactly 10 at index 10, so the cut is at 10. Nine full characters, then "a",
                // then a full character reach 10.5, so at the next index the cut is at that full
                // character.
                if (len == 10) {
                    cutIndex = i;
                }
                if (len - 0.5 == 10) {
                    cutIndex = i - 1;
                }
                if (temp.matches("[\u0391-\uFFE5]")) {
                    len++;
                } else {
                    len += 0.5;
                }
            }
            // When the last character moves the count to 10.5, there is no next index, so the
            // cut falls on that last character.
            if (len - 0.5 == 10) {
                cutIndex = input.length() - 1;
            }
        }
        // Rounds half units up, so "abc" (1.5) counts as 2.
        return (int) Math.ceil(len);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_personal_name);
        contactStore = new ContactDao(GGApplication.getInstance());
        this.loadContact();
        initViews();
    }
}
