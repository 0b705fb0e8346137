package com.cydelin.android.ge.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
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
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;

/**
 * 编辑个性签名
 */
public class PersonalSignActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	EditText signEdit = null;
	private TextView limitNumberView = null;
	/**
	 * Written as a side effect of countChars: it is the index at which the text must be cut to
	 * stay within 20 units. updateLimit reads it right after counting, so the two calls must stay
	 * together.
	 */
	private int cutIndex;
	MDao contactStore;
	MContact contact;

	private void loadContact() {
		Intent i = getIntent();
		contact = (MContact) i.getSerializableExtra("contact");
	}

	private void initViews() {
		signEdit = (EditText) this.findViewById(R.id.edit_personal_sign);
		signEdit.setText(contact.getSignature());
		signEdit.addTextChangedListener(this);
		limitNumberView = (TextView) this.findViewById(R.id.tv_limit_number);
		this.updateLimit();
	}

	private void updateLimit() {
		Editable editable = signEdit.getText();
		String str = editable.toString();
		int len = this.countChars(str);
		// On the over-limit path, setText fires onTextChanged, which calls updateLimit again. The
		// cut text counts at most 20, so that nested call takes the else branch, and the outer
		// call then sets the label to "0".
		if (len > 20) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			str = editable.toString().substring(0, cutIndex);
			signEdit.setText(str);
			editable = signEdit.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// The old caret position can lie past the end of the shortened text, so it is clamped
			// to the new length.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
			limitNumberView.setText("0");
		} else {
			// Shows the units left. For example, "ab中" counts 0.5 + 0.5 + 1 = 2, so the label
			// shows 18.
			limitNumberView.setText((20 - len) + "");
		}
	}

	@Override
	public void initTitleBar() {
		setTitle("个性签名");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextColor(getResources().getColor(R.color.color_blue));
		setRightText("保存");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onRightClick() {
		// The progress dialog opens before the network check, so the offline branch has to close
		// it again.
		this.showProgressDialog();
		if (!AppUtil.isNetworkAvailable(this)) {
			this.closeProgressDialog();
			this.showShortToast(R.string.toast_failed);
			return;
		}

		TXApi.modifyUserSign(signEdit.getText().toString(), new SignSaveCallback(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.updateLimit();
	}

	/**
	 * Stores the saved signature in the contact and the login info, then closes.
	 */
	public void onSaved() {
		// Runs only after the server accepted the change. The contact is updated and saved to
		// MDao, then the login user's sign is updated and the whole UserInfo is stored again as
		// JSON, and only then does the page finish.
		contact.setSignature(signEdit.getText().toString());
		contactStore.saveMContact(contact);
		UserInfo u = BaseApp.getInstance().getLoginUserInfo();
		u.setUserSign(contact.getSignature());
		BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(u));
		this.finish();
	}

	/**
	 * 获取字符长度:汉字算一个字符，字母或数字算半个字符
	 */
	public int countChars(String input) {
		// Reset on every call so a cut point from earlier text is never reused. Empty input leaves
		// it at 0 and returns 0.
		cutIndex = 0;
		double len = 0;
		if (!StrUtil.isEmpty(input)) {
			for (int i = 0; i < input.length(); i++) {
				String temp = input.substring(i, i + 1);
				// Both checks run before the current character is added. If len is exactly 20, the
				// characters before i fill the limit, so the cut goes at i. If len is 20.5, the
				// previous full character crossed the limit, so the cut goes at i - 1 and drops
				// that character. For example, 19 full characters followed by "ab" reach exactly
				// 20 at index 21.
				if (len == 20) {
					cutIndex = i;
				}
				if (len - 0.5 == 20) {
					cutIndex = i - 1;
				}
				if (temp.matches("[\u0391-\uFFE5]")) {
					len++;
				} else {
					len += 0.5;
				}
			}
			// If the last character takes the count to 20.5, the loop has no next index to record
			// the cut, so the cut falls on that last character.
			if (len - 0.5 == 20) {
				cutIndex = input.length() - 1;
			}
		}
		// Half units round up, so "a" alone counts as 1.
		return (int) Math.ceil(len);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_personal_sign);
		contactStore = new MDao(BaseApp.getInstance());
		this.loadContact();
		this.initViews();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Static nested callback holding the activity. All three outcomes close the progress dialog,
	 * but only success calls onSaved. Failures and errors just show the server's message.
	 */
	static class SignSaveCallback implements ClientCallback {
		private final PersonalSignActivity activity;

		SignSaveCallback(PersonalSignActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			activity.closeProgressDialog();
			activity.onSaved();
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onFailure(String failureMsg, Exception error) {
			activity.closeProgressDialog();
			activity.showShortToast(failureMsg);
		}

		@Override
		public void onError(String errorMsg, Exception error) {
			activity.closeProgressDialog();
			activity.showShortToast(errorMsg);
		}
	}
}
