/*
 * Shows the logged-in user's profile and is the hub for editing it. onStart reloads the user from
 * MDao and fills every row, so edits saved by the child screens show up on return. Name,
 * signature, QR code, gender and address taps open other activities, passing the loaded contact as
 * the "contact" extra. The avatar is changed through a popup that either starts the camera
 * (request 0) or the gallery (request 1). onActivityResult turns the result into a file path and
 * hands it to UserHeadCropPicActivity. The birthday is edited in place through a date picker and
 * saved remotely, then locally.
 */
package com.cydelin.android.ge.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.address.ui.AreaActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.user.view.DatePickerPopupWindow;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.BasePopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity implements OnClickListener {
    private LinearLayout personalAddressLayout;
    private LinearLayout personalBirthdayLayout;
    private LinearLayout personalGenderLayout;
    private LinearLayout personalHeadLayout;
    private LinearLayout personalNameLayout;
    private LinearLayout personalQRcodeLayout;
    private LinearLayout personalSignLayout;
    private ImageView personalHeadImg;
    private TextView personalName;
    private TextView personalAccount;
    private TextView personalSign;
    private ImageView personalQRcode;
    private TextView personalGender;
    private TextView personalAddress;
    private TextView personalBirthday;
    /**
     * Created lazily by the head row and reused there, so that row can toggle it. The image tap
     * replaces it with a fresh instance.
     */
    private MyCameraPopupWindow cameraMenuWindow;
    private ProvinceCityZoneDao areaDao;
    /**
     * Content Uri the camera writes its photo to. It is set just before the camera starts and read
     * in onActivityResult, and it is kept in the saved state so it survives if the activity is
     * recreated while the camera is open.
     */
    private Uri imageFileUri = null;
    private MDao mDao;
    /**
     * Loaded by initData on every onStart. It stays null when findMe returns null, and the child
     * screens then receive a null extra.
     */
    private MContact me;
    private DatePickerPopupWindow datePickerPopWindow;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_personal_info);
        mDao = new MDao(BaseApp.getInstance());
        areaDao = new ProvinceCityZoneDao(BaseApp.getInstance());
        // Restores the camera target Uri written by onSaveInstanceState.
        if (savedInstanceState != null) {
            imageFileUri = savedInstanceState.getParcelable("imageFileUri");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageFileUri", imageFileUri);
    }

    private void initView() {
        personalHeadLayout = (LinearLayout) findViewById(R.id.layout_personal_headimg);
        personalHeadLayout.setOnClickListener(this);
        personalHeadImg = (ImageView) findViewById(R.id.layout_personal_headimg_content);
        personalHeadImg.setOnClickListener(this);

        personalNameLayout = (LinearLayout) findViewById(R.id.layout_personal_name);
        personalNameLayout.setOnClickListener(this);
        personalName = (TextView) findViewById(R.id.layout_personal_name_content);
        personalAccount = (TextView) findViewById(R.id.layout_personal_account_code);
        personalSignLayout = (LinearLayout) findViewById(R.id.layout_personal_sign);
        personalSignLayout.setOnClickListener(this);
        personalSign = (TextView) findViewById(R.id.layout_personal_sign_content);
        personalQRcodeLayout = (LinearLayout) findViewById(R.id.layout_personal_qrcode);
        personalQRcodeLayout.setOnClickListener(this);
        personalQRcode = (ImageView) findViewById(R.id.layout_personal_qrcode_content);
        personalGenderLayout = (LinearLayout) findViewById(R.id.layout_personal_gender);
        personalGenderLayout.setOnClickListener(this);
        personalGender = (TextView) findViewById(R.id.layout_personal_gender_content);
        personalAddressLayout = (LinearLayout) findViewById(R.id.layout_personal_address);
        personalAddressLayout.setOnClickListener(this);
        personalAddress = (TextView) findViewById(R.id.layout_personal_address_content);
        personalBirthdayLayout = (LinearLayout) findViewById(R.id.layout_personal_birthday);
        personalBirthdayLayout.setOnClickListener(this);
        personalBirthday = (TextView) findViewById(R.id.layout_personal_birthday_content);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    /**
     * Reads the current user from MDao rather than from an intent, so it also picks up changes
     * that child screens saved before finishing.
     */
    private void initData() {

        me = mDao.findMe();
        // With no stored user, every row keeps the text it had from the layout or from the last
        // load.
        if (me != null) {
            UrlImageManeger.loadImg(personalHeadImg, me.getHeadIcon(), R.drawable.touxiang);
            personalName.setText(StrUtil.isEmpty(me.getNickName()) ? "未设置" : me.getNickName());
            personalAccount.setText(StrUtil.isEmpty(me.getCode()) ? "未设置" : me.getCode());

            // Same codes as the gender screen: 2 shows the woman label, 1 the man label, and any
            // other value the unrestricted label.
            if (me.getGender() == 2) {
                personalGender.setText("女");
            } else if (me.getGender() == 1) {
                personalGender.setText("男");
            } else {
                personalGender.setText("不限");
            }
            // The stored address value goes through areaDao.getAreaName to get a display name. An
            // empty stored value, or an empty lookup result, shows the not-set label.
            String mAddress = "";
            if (!StrUtil.isEmpty(me.getAddress())) {
                mAddress = areaDao.getAreaName(me.getAddress());
            }
            personalAddress.setText(StrUtil.isEmpty(mAddress) ? "未设置" : mAddress);

            personalBirthday.setText(StrUtil.isEmpty(me.getBirthday()) ? "未设置" : me.getBirthday());
            personalSign.setText(StrUtil.isEmpty(me.getSignature()) ? "未设置" : me.getSignature());
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap on the head row while the popup is open closes it instead of opening it
        // again.
        if (v.getId() == R.id.layout_personal_headimg) {
            if (cameraMenuWindow == null)
                cameraMenuWindow = new MyCameraPopupWindow(this);

            if (cameraMenuWindow.isShowing()) {
                cameraMenuWindow.dismiss();
            } else {
                cameraMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (v.getId() == R.id.layout_personal_name) {
            forwardActivity(PersonalNameActivity.class, me);
        } else if (v.getId() == R.id.layout_personal_sign) {
            forwardActivity(PersonalSignActivity.class, me);
        } else if (v.getId() == R.id.layout_personal_qrcode) {
            forwardActivity(PersonalQRCodeActivity.class, me);
        } else if (v.getId() == R.id.layout_personal_gender) {
            forwardActivity(PersonalGenderActivity.class, me);
        } else if (v.getId() == R.id.layout_personal_headimg_content) {
            // With an avatar set, a tap on the image opens the picture viewer on that single URL
            // at index 0. Without one, it opens the camera/gallery popup instead.
            if (me != null && !StrUtil.isEmpty(me.getHeadIcon())) {
                ArrayList<String> picPaths = new ArrayList<String>();
                picPaths.add(me.getHeadIcon());
                BaseApp.getInstance().showPic(this, 0, picPaths, false);
            } else {
                cameraMenuWindow = new MyCameraPopupWindow(this);
                cameraMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (v.getId() == R.id.layout_personal_address) {
            startAreaActivity(me);
        } else if (v.getId() == R.id.layout_personal_birthday) {
            // A new picker is made on each tap. Its listener reads the chosen date and saves it
            // through saveBirthday.
            datePickerPopWindow = new DatePickerPopupWindow(this, new DatePickerCancleClickListener());
            datePickerPopWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Child screens read this extra with getSerializableExtra("contact"), so the key must stay the
     * same on both sides.
     */
    private void forwardActivity(Class<?> activity, MContact me) {
        Intent intent = new Intent();
        intent.setClass(PersonalInfoActivity.this, activity);
        intent.putExtra("contact", (Serializable) me);
        startActivity(intent);
    }

    private void startAreaActivity(MContact contact) {
        Intent intent = new Intent();
        intent.setClass(PersonalInfoActivity.this, AreaActivity.class);
        intent.putExtra("contact", (Serializable) contact);
        // Marks the launch as coming from this page, so AreaActivity can tell it apart from its
        // other callers.
        intent.putExtra("msg", AreaActivity.FROM_PERSONAL_PAGE);
        startActivity(intent);
    }

    @Override
    public void initTitleBar() {
        setTitle("个人信息");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are ignored, so no crop screen is opened.
        if (resultCode == Activity.RESULT_OK) {
            String picPath = "";
            switch (requestCode) {
                // The camera stores the photo at imageFileUri, the EXTRA_OUTPUT it was given, so
                // the path is resolved from that Uri and not from data. The media scan broadcast
                // then registers the new file.
                case 0:
                    picPath = ImageUtil.getFilePathFromContentUri(PersonalInfoActivity.this, imageFileUri);
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    mediaScanIntent.setData(imageFileUri);
                    sendBroadcast(mediaScanIntent);

                    break;

                // The gallery pick returns the chosen image's content Uri in data.
                case 1:
                    picPath = ImageUtil.getFilePathFromContentUri(PersonalInfoActivity.this, data.getData());
                    break;
            }

            // The crop screen gets both the resolved file path and the current contact.
            Intent newIntent = new Intent(this, UserHeadCropPicActivity.class);
            newIntent.putExtra("path", picPath);
            newIntent.putExtra("contact", (Serializable) me);
            startActivity(newIntent);
        }
    }

    /**
     * Bottom sheet with a camera button, a gallery button and a cancel entry. Each button
     * dismisses the sheet before starting its activity.
     */
    public class MyCameraPopupWindow extends BasePopupWindow {

        public MyCameraPopupWindow(Activity context) {
            super(context);
            addTopBtn("拍照", (res.getColor(R.color.menu_text_red)), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCameraPopupWindow.this.dismiss();
                    // The camera path needs external storage. It builds a file in the app picture
                    // directory from a temporary name plus ".jpg", and turns that file into a
                    // content Uri so the camera can write to it.
                    if (AppUtil.sdCardIsAvailable()) {
                        File file = BaseApp.getInstance().getPicDir();
                        // 先将file转换成uri
                        imageFileUri = ImageUtil.getImageContentUri(PersonalInfoActivity.this, new File(file.getAbsoluteFile() + File.separator + ImageUtil.getTempFileName() + ".jpg"));
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        // Request code 0 leads to the camera branch of onActivityResult.
                        startActivityForResult(i, 0);
                    } else {
                        showShortToast(R.string.noSdcard);
                    }
                }
            });
            addBottonBtn("从手机相册选择", Color.WHITE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCameraPopupWindow.this.dismiss();
                    Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 leads to the gallery branch, which reads the picked Uri from
                    // the result intent.
                    startActivityForResult(choosePictureIntent, 1);
                }
            });

            addCancel();
        }

    }

    /**
     * Reloading here, not in onCreate, refreshes the rows each time the user comes back from an
     * edit screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Click handler passed to the date picker. It reads the picker's current time string and saves
     * it.
     */
    private class DatePickerCancleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            final String birthday = datePickerPopWindow.getTime();
            saveBirthday(birthday);
        }
    }

    /**
     * Follows the same pattern as the other profile saves: progress dialog, a network check, then
     * a TXApi call that changes local state only on success.
     */
    private void saveBirthday(final String birthday) {
        showProgressDialog();
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
        } else {
            TXApi.modifyUserBirthday(birthday, new ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    // The picker is dismissed only on success, so after a failure or error it
                    // stays open with the chosen date.
                    datePickerPopWindow.dismiss();
                    // The contact row is saved only when a user was loaded, but the cached login
                    // UserInfo is updated either way.
                    if (me != null) {
                        me.setBirthday(birthday);
                        mDao.saveMContact(me);
                    }
                    UserInfo u = BaseApp.getInstance().getLoginUserInfo();
                    u.setBirthday(birthday);
                    BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(u));
                    // The row is set directly because initData will not run again until the next
                    // onStart.
                    personalBirthday.setText(StrUtil.isEmpty(birthday) ? "未设置" : birthday);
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
}
