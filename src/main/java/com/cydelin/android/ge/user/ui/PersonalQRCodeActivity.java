/*
 * Shows one contact's QR code along with the avatar, display name, gender icon and account code,
 * and lets the user save the QR image as a PNG in the app's picture directory. onCreate runs
 * loadContact, buildQrCode and initViews in that order. The contact must exist before buildQrCode
 * reads its code, and both qrBitmap and fileName must be built before initViews shows the bitmap
 * and wires the save button that uses them. When the intent carries no contact, the stored own
 * contact from MDao.findMe is used instead.
 */
package com.cydelin.android.ge.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.zxing.encode.QrCodeEncoder;

import java.io.File;

/**
 * 显示二维码
 */
public class PersonalQRCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Comes from the "contact" intent extra or from contactStore.findMe(). Every later step
	 * dereferences it without a null check.
	 */
	private MContact contact;
	private Bitmap qrBitmap;
	private Button saveButton;
	/**
	 * Created in onCreate before loadContact, because the fallback lookup there queries it.
	 */
	private MDao contactStore;
	/**
	 * Set by buildQrCode as the code plus an optional nickname suffix and ".png". The save click
	 * appends it to the picture directory path.
	 */
	private String fileName;
	private ImageView headerView;
	private ImageView genderIconView;
	private TextView usernameView;
	private TextView accountView;
	private ImageView qrcodeView;

	private void loadContact() {
		Intent intent = getIntent();
		contact = (MContact) intent.getSerializableExtra("contact");
		// GGApplication.startPersonalQRCodeAct passes no contact: the code shown is then the user's own.
		if (contact == null) {
			contact = contactStore.findMe();
		}
	}

	private void buildQrCode() {
		fileName = contact.getCode();
		if (!StrUtil.isEmpty(contact.getNickName())) {
			// Slashes and backslashes in the nickname become underscores, so the nickname cannot
			// add directory levels to the saved path. For example, code "A1" with nickname "x/y"
			// gives "A1_x_y.png".
			fileName += "_" + contact.getNickName().replace('/', '_').replace('\\', '_');
		}
		fileName += ".png";
		// The encoded text is the fixed URL prefix followed by the contact code, so the scanned
		// value depends only on the code.
		qrBitmap = QrCodeEncoder.encodeQrCode(
				"http://app.example/common/wg/" + contact.getCode(), 300);
	}

	private void initViews() {
		headerView = (ImageView) this.findViewById(R.id.layout_personal_info_headerImg);
		genderIconView = (ImageView) this.findViewById(R.id.layout_personal_info_genderIcon);
		qrcodeView = (ImageView) this.findViewById(R.id.layout_personal_info_qrcode);
		usernameView = (TextView) this.findViewById(R.id.layout_personal_info_username);
		accountView = (TextView) this.findViewById(R.id.layout_personal_info_account);
		UrlImageManeger.loadImg(headerView, contact.getHeadIcon(), R.drawable.touxiang);
		usernameView.setText(AppUtil.getName(contact.getRemarks(),
				contact.getNickName(), contact.getUserName()));
		// Only gender values 1 and 2 show an icon, each with its own drawable. Any other value
		// hides the icon entirely with GONE.
		if (contact.getGender() == 1) {
			genderIconView.setVisibility(View.VISIBLE);
			genderIconView.setImageResource(R.drawable.login_man_selected);
		} else if (contact.getGender() == 2) {
			genderIconView.setVisibility(View.VISIBLE);
			genderIconView.setImageResource(R.drawable.login_male_selected);
		} else {
			genderIconView.setVisibility(View.GONE);
		}
		accountView.setText(getString(R.string.frag_my_useraccount, contact.getCode()));
		qrcodeView.setImageBitmap(qrBitmap);
		saveButton = (Button) this.findViewById(R.id.saveQrcode);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void initTitleBar() {
		setTitle("我的二维码");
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveQrcode:
			// The full path is the picture directory, a separator and fileName. The toast below
			// shows this same path after the save call.
			String filePath = BaseApp.getInstance().getPicDir().getAbsolutePath() + File.separator + fileName;
			ImageUtil.saveImageToSD(this,filePath, qrBitmap, 100);
			showShortToast(String.format(getString(R.string.scan_saveqrcode), filePath));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set here, before initViews looks up its views by id.
		setAContentView(R.layout.act_personal_qrcode);
		contactStore = new MDao(BaseApp.getInstance());
		this.loadContact();
		this.buildQrCode();
		this.initViews();
	}
}
