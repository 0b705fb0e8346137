/*
 * Edits a contact's remark name and lets the user attach a photo, either taken with the camera or
 * picked from the gallery. The contact arrives as a serializable "contact" extra. "完成" stores the
 * remark through ContactDao and hands the contact back through GGApplication.returnContact, while
 * the back key and the left button hand it back without saving the text. Each text change runs
 * limitRemarkLength, which uses getDisplayLength to weigh characters as 1 or 0.5 and cuts the text
 * at maxIndex once the width passes 10. The camera Uri survives recreation through
 * onSaveInstanceState.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.common.TextUtil;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 修改备注名称
 *
 */
public class ModifyRemarkActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    private EditText remarkEdit;

    AvatarPopupWindow avatarPopup;// 选择头像对话框

    private TextView addImageLabel;

    private ImageView remarkImage;


    /**
     * 图片的路径
     */
    private String imagePath;

    /**
     * Cut position into the remark text, recomputed by every getDisplayLength call.
     */
    private int maxIndex;

    /**
     * 拍照的文件路径
     */
    Uri imageUri;

    private MContact contact;


    private ContactDao contactDao;

    private void loadContact() {
        Intent intent = this.getIntent();
        // If the extra is missing, contact stays null and fillRemark leaves the field empty.
        this.contact = (MContact) intent.getSerializableExtra("contact");
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        remarkEdit = (EditText) findViewById(R.id.edit_remark_name);
        remarkEdit.addTextChangedListener(this);
        addImageLabel = (TextView) this.findViewById(R.id.add_remark_img_label);
        addImageLabel.setOnClickListener(this);
        remarkImage = (ImageView) this.findViewById(R.id.add_remark_img);
        remarkImage.setOnClickListener(this);
    }

    /**
     * 填写联系人备注
     */
    private void fillRemark() {
        if (contact != null) {
            remarkEdit.setText(contact.getRemarks());
        }
    }

    /**
     * 保存联系人信息
     */
    private void saveRemark() {
        String name = remarkEdit.getText().toString();
        // This 50-character check counts string length, independent of the display-width limit of
        // 10 applied while typing.
        if (!StrUtil.isEmpty(name) && name.length() > 50) {
            this.showMessage("备注信息最大长度为50字符");
            return;
        }
        // The contact is changed in place, stored through ContactDao, and then handed back through
        // returnContact before the activity closes.
        contact.setRemarks(name);
        contactDao.updateContact(contact);
        GGApplication.getInstance().returnContact((Context) this, (Object) contact);
        ModifyRemarkActivity.this.finish();
    }

    @Override
    public void showTitleBar() {
        this.setTitleText("修改备注");
        this.setLeftButtonDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        this.setRightButtonTextColor(ResUtil.getColor(R.color.color_blue));
        this.setRightButtonText("完成");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRightButtonClick() {
        saveRemark();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onLeftButtonClick() {
        // Leaving here hands back the contact without storing the edited text.
        GGApplication.getInstance().returnContact(this, contact);
        this.finish();
    }

    private void limitRemarkLength() {
        Editable editable = remarkEdit.getText();

        // getDisplayLength also resets and sets maxIndex, so it must run before the substring
        // below uses it.
        if (getDisplayLength(editable.toString()) > 10) {
            int selectEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxIndex);
            // setText fires onTextChanged again and re-enters this method; the cut text measures
            // at most 10, so the nesting stops after one call.
            remarkEdit.setText(newStr);
            editable = remarkEdit.getText();

            int newLen = editable.length();
            // The cursor position from before the cut is clamped to the shorter text.
            if (selectEndIndex > newLen) {
                selectEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selectEndIndex);

        }
    }

    /**
     * 得到当前字符串实际长度
     *
     * @param str 要判断的字符串
     * @return 字符串实际长度
     */
    public int getDisplayLength(String str) {
        double displayLen = 0;
        maxIndex = 0;
        if (TextUtil.isNotEmpty(str)) {
            int len = str.length();
            for (int i = 0; i < len; i++) {
                String temp = str.substring(i, i + 1);
                // Before character i is counted, a running width of exactly 10 marks i as the cut
                // point, and a width of 10.5 marks i - 1, dropping the character that crossed 10.
                if (displayLen == 10) {
                    maxIndex = i;
                }
                if (displayLen - 0.5 == 10) {
                    maxIndex = i - 1;
                }
                // Characters inside the regex range count 1 and all others 0.5. Example: eleven
                // such characters reach width 10 before index 10, so maxIndex = 10 and the total
                // of 11 forces a cut to ten characters; 21 other characters end at 10.5, giving
                // maxIndex = 20.
                if (temp.matches("[\u0391-\uFFE5]")) {
                    displayLen += 1.0;
                } else {
                    displayLen += 0.5;
                }
            }
            // 最后一个字符使长度超出时，截掉该字符
            if (displayLen - 0.5 == 10) {
                maxIndex = len - 1;
            }
        }


        // Rounding up makes a width of 10.5 count as 11, so it exceeds the limit of 10.
        return (int) Math.ceil(displayLen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // imageUri is restored in onCreate after a recreation, so the photo path can still
                // be resolved here.
                case 0:// 拍照
                    // 获取拍照的图片的路径
                    imagePath = ImageUtil.getFilePathFromContentUri(this, imageUri);
                    // 把图片更新到相册数据库
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    // The media scanner broadcast with the photo's Uri makes the new file visible
                    // to gallery apps.
                    intent.setData(imageUri);
                    this.sendBroadcast(intent);
                    // The thumbnail replaces the add label; the same swap happens for a picked
                    // image.
                    addImageLabel.setVisibility(View.GONE);
                    remarkImage.setVisibility(View.VISIBLE);
                    remarkImage.setImageBitmap(ImageUtil.loadImgThumbnail(this, imagePath, 1));
                    break;

                case 1:// 选择图片
                    // 获取选择后图片的路径
                    imagePath = ImageUtil.getFilePathFromContentUri(this, data.getData());
                    addImageLabel.setVisibility(View.GONE);
                    remarkImage.setVisibility(View.VISIBLE);
                    remarkImage.setImageBitmap(ImageUtil.loadImgThumbnail(this, imagePath, 1));
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        GGApplication.getInstance().returnContact(this, contact);
        this.finish();
    }


    /**
     * 选择拍照或者相册的监听
     */
    private final View.OnClickListener popupItemListener = new AvatarPopupClickListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_remark_img_label:
                // The popup is created on the first tap and then toggled between shown and
                // dismissed.
                if (avatarPopup == null) {
                    avatarPopup = new AvatarPopupWindow(this, this, popupItemListener);
                }
                if (avatarPopup.isShowing()) {
                    avatarPopup.dismiss();
                } else {
                    avatarPopup.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                break;
            case R.id.add_remark_img:
                ArrayList<String> sourceImages = new ArrayList<String>();
                // The viewer opens a one-item list at index 0 that holds the current image path.
                sourceImages.add(imagePath);
                GGApplication.getInstance().viewImages(this, 0, sourceImages, false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_modify_remark);
        contactDao = new ContactDao(GGApplication.getInstance());
        // imageUri is restored first, so a camera result delivered after recreation can still find
        // the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        this.loadContact();
        initViews();
        // Filling runs after initViews has attached the text watcher, so a stored remark wider
        // than 10 is cut as soon as it is shown.
        fillRemark();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the camera Uri lets onCreate restore it if the activity is recreated while the
        // camera is open.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.limitRemarkLength();
    }
}
