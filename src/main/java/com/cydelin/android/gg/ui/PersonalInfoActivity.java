/*
 * Shows the current user's profile rows (avatar, nickname, account code, gender, area, birthday
 * and signature) and sends taps on each row to its editor page or popup. onStart reloads the
 * contact from ContactDao every time, so changes made on the child pages show up when the user
 * returns. A picked image (request 1) or a camera photo (request 0) comes back through
 * onActivityResult, and its file path is handed together with the contact to CropPicActivity.
 * photoUri is saved and restored with the instance state, so the camera result can still be found
 * after the activity is recreated.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.gg.media.PhotoHelper;
import com.cydelin.android.gg.ui.wheel.DatePickerPopup;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The only source for the file path when request code 0 returns. It is kept across recreation
	 * under the Bundle key "photoUri".
	 */
	Uri photoUri = null;
	private ImageView headImgView;
	private LinearLayout headImgLayout;
	private ImageView qrcodeView;
	private LinearLayout qrcodeLayout;
	private LinearLayout nameLayout;
	private LinearLayout signLayout;
	private TextView nameView;
	private TextView signView;
	private LinearLayout genderLayout;
	private TextView genderView;
	private LinearLayout addressLayout;
	private TextView addressView;
	private LinearLayout birthdayLayout;
	TextView birthdayView;
	ContactDao contactStore;
	private AddressResolver areaHelper;
	/**
	 * Replaced on every onStart from contactStore. It is passed as the "contact" extra to every
	 * editor page and to the crop page.
	 */
	MContact contact;
	private PhotoHelper photoHelper;
	AvatarPopup avatarPopup;
	DatePickerPopup birthdayPicker;

	/**
	 * Handles the avatar popup's menu items. It is created once per activity and shared by every
	 * AvatarPopup instance.
	 */
	private final View.OnClickListener headMenuListener = new AvatarMenuListener(
			this);

	private TextView accountCodeView;

	/**
	 * AreaActivity receives the contact under "contact" and AreaActivity.defaultMsg under "msg".
	 */
	private void openAreaPicker(MContact contact) {
		Intent intent = new Intent();
		intent.setClass(this, AreaActivity.class);
		intent.putExtra("contact", (Serializable) contact);
		intent.putExtra("msg", AreaActivity.defaultMsg);
		startActivity(intent);
	}

	/**
	 * Shared launcher for the name, QR code, gender and signature pages. Each page receives the
	 * contact under "contact".
	 */
	private void openEditPage(Class<?> cls, MContact contact) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtra("contact", (Serializable) contact);
		this.startActivity(intent);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		headImgLayout = (LinearLayout) this.findViewById(R.id.layout_personal_headimg);
		headImgLayout.setOnClickListener(this);
		headImgView = (ImageView) this.findViewById(R.id.layout_personal_headimg_content);
		headImgView.setOnClickListener(this);
		nameLayout = (LinearLayout) this.findViewById(R.id.layout_personal_name);
		nameLayout.setOnClickListener(this);
		nameView = (TextView) this.findViewById(R.id.layout_personal_name_content);
		accountCodeView = (TextView)this.findViewById(R.id.layout_personal_account_code);
		signLayout = (LinearLayout) this.findViewById(R.id.layout_personal_sign);
		signLayout.setOnClickListener(this);
		signView = (TextView) this.findViewById(R.id.layout_personal_sign_content);
		this.qrcodeLayout = (LinearLayout)this.findViewById(R.id.layout_personal_qrcode);
		this.qrcodeLayout.setOnClickListener(this);
		qrcodeView = (ImageView) this.findViewById(R.id.layout_personal_qrcode_content);
		genderLayout = (LinearLayout) this.findViewById(R.id.layout_personal_gender);
		genderLayout.setOnClickListener(this);
		genderView = (TextView) this.findViewById(R.id.layout_personal_gender_content);
		addressLayout = (LinearLayout) this.findViewById(R.id.layout_personal_address);
		addressLayout.setOnClickListener(this);
		addressView = (TextView) this.findViewById(R.id.layout_personal_address_content);
		birthdayLayout = (LinearLayout) this.findViewById(R.id.layout_personal_birthday);
		birthdayLayout.setOnClickListener(this);
		birthdayView = (TextView) this.findViewById(R.id.layout_personal_birthday_content);
	}

	private void showContactInfo() {
		// If the store returns null, no field is updated and the views keep their earlier text.
		contact = contactStore.getContact();
		if (contact != null) {
			ImageLoader.display(headImgView, contact.getHeadIcon());
			// Every empty field shows the placeholder "未设置". Gender 2 shows 女, gender 1 shows 男,
			// and any other value shows 不限.
			nameView.setText(StrUtil.isEmpty(contact.getNickName()) ? "未设置" : contact.getNickName());
			accountCodeView.setText(StrUtil.isEmpty(contact.getCode()) ? "未设置" : contact.getCode());
			if (contact.getGender() == 2) {
				genderView.setText("女");
			} else if (contact.getGender() == 1) {
				genderView.setText("男");
			} else {
				genderView.setText("不限");
			}
			// The resolver is called only for a non-empty area code. An empty resolved result also
			// falls back to the placeholder.
			String address = "";
			if(!StrUtil.isEmpty(contact.getAddress())){
				address = areaHelper.resolveAddress(contact.getAddress());
			}
			addressView.setText(StrUtil.isEmpty(address) ? "未设置" : address);
			birthdayView.setText(StrUtil.isEmpty(contact.getBirthday()) ? "未设置" : contact.getBirthday());
			signView.setText(StrUtil.isEmpty(contact.getSignature()) ? "未设置" : contact.getSignature());
		}
	}

	/**
	 * 上传Pic至Server
	 */
	private void uploadAvatar(final String path) {
		// The loading indicator is shown before the network check and hidden again on the offline
		// path.
		this.showLoading();
		if (!AppUtil.isNetworkAvailable(this)) {
			this.hideLoading();
			this.showToast(R.string.toast_failed);
			return;
		}

		HttpApi.uploadAvatar(path, new AvatarUploadCallback(this, path));
	}

	@Override
	public void showTitle() {
		setTitleText("个人信息");
		setLeftIcons(ResUtil.getDrawable(R.drawable.back_holo_light), null,
				null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void onSaveClicked() {
	}

	@Override
	public void onSaved() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled pick or capture results are ignored.
		if (resultCode == RESULT_OK) {
			String filePath = "";
			switch (requestCode) {
			case 1:
				Uri uri = data.getData();
				filePath = ImageUtil.getFilePathFromContentUri(this, uri);
				break;
			case 0:
				// After a camera capture, the new file is read through photoUri and a media
				// scanner broadcast is sent so the photo gets indexed.
				filePath = ImageUtil.getFilePathFromContentUri(this, photoUri);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(photoUri);
				sendBroadcast(intent);
				break;
			}
			
			// Runs for every OK result. For a request code other than 0 or 1, the path passed on
			// is the empty string.
			Intent intent = new Intent(this, CropPicActivity.class);
			intent.putExtra("path", filePath);
			intent.putExtra("contact", (Serializable) contact);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_personal_headimg:
			// The popup is built lazily and reused, so repeated taps on the row toggle it between
			// shown and dismissed.
			if (avatarPopup == null) {
				avatarPopup = new AvatarPopup(this, this, headMenuListener);
			}
			if (avatarPopup.isShowing()) {
				avatarPopup.dismiss();
			} else {
				avatarPopup.showAtLocation(this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.layout_personal_headimg_content:
			// When a head icon exists, tapping the image previews it as a one-item list starting
			// at index 0. Otherwise a fresh popup is created, which replaces the cached one.
			if (contact != null && !StrUtil.isEmpty(contact.getHeadIcon())) {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(contact.getHeadIcon());
				GGApplication.getInstance().openImagePreview(this, 0, imageList, false);
			} else {
				avatarPopup = new AvatarPopup(this, this, headMenuListener);
				avatarPopup.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.layout_personal_name:
			this.openEditPage(PersonalNameActivity.class, contact);
			break;
		case R.id.layout_personal_qrcode:
			this.openEditPage(PersonalQRCodeActivity.class, contact);
			break;
		case R.id.layout_personal_gender:
			this.openEditPage(PersonalGenderActivity.class, contact);
			break;
		case R.id.layout_personal_address:
			this.openAreaPicker(contact);
			break;
		case R.id.layout_personal_sign:
			this.openEditPage(PersonalSignActivity.class, contact);
			break;
		case R.id.layout_personal_birthday:
			// A new picker is made on each tap, and the chosen date is delivered through
			// BirthdayPickCallback.
			this.birthdayPicker = new DatePickerPopup(this, new BirthdayPickCallback(this));
			this.birthdayPicker.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_personal_info);
		// The store and resolver are created here because onStart, which runs after onCreate, uses
		// both in showContactInfo.
		contactStore = new ContactDao(GGApplication.getInstance());
		areaHelper = new AddressResolver(GGApplication.getInstance());
		photoHelper = new PhotoHelper(this);
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		// initViews only binds views and listeners; the row values are filled in later by onStart.
		this.initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.showContactInfo();
	}

}
