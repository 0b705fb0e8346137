/*
 * Lets the user write a news item with a title, one picture and a body, preview it in a dialog and
 * publish it. Tapping the picture opens a bottom menu whose buttons start the camera (request 0,
 * Uri kept in imageUri) or the gallery (request 1). onActivityResult sends either file path on to
 * cropping, and for request 100 it shows the returned "path" and stores it as the image view's
 * tag. preview and publish read that tag as the picture and run the same checks in the same order
 * before acting. A successful publish, through PublishCallback, closes the progress dialog and
 * ends the screen.
 */
package com.cydelin.android.smartshop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.base.BaseActivity;

import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.widget.BasePopupWindow;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.R;

/**
 * 个人动态
 */
public class SmartShopDynamicActivity extends BaseActivity implements View
        .OnClickListener {

    private Button previewButton;

    private Button publishButton;

    private EditText titleEdit;

    private EditText contentEdit;

    private ImageView imageView;

    /**
     * Created on the first tap of the picture and reused after that; ImagePickerListener dismisses
     * it through this field, so it is non-null whenever one of its buttons is pressed.
     */
    ImagePickerPopup imagePopup;

    /**
     * Set by ImagePickerListener when the camera is started and read back under request code 0;
     * the camera branch reads this instead of the result Intent. It stays null until a photo is
     * requested.
     */
    Uri imageUri = null;

    private void initViews() {
        // preview button
        previewButton = (Button) findViewById(R.id.preview_news);
        previewButton.setOnClickListener(this);
        // publish button
        publishButton = (Button) findViewById(R.id.publish_news);
        publishButton.setOnClickListener(this);
        // title, image and content
        titleEdit = (EditText) findViewById(R.id.dynamic_title_edit);
        imageView = (ImageView) findViewById(R.id.dynamic_img);
        imageView.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.dynamic_content_edit);
    }

    private void publish() {
        String title = titleEdit.getText().toString();
        String logoUtl = null;
        // The tag holds the cropped picture's path, set under request code 100; before any picture
        // is chosen it is null, so logoUtl stays null and the image check below rejects it.
        if (imageView.getTag() != null) {
            logoUtl = imageView.getTag().toString();
        }
        String desc = contentEdit.getText().toString();

        // Only the first failing check shows its toast: a 31-character title stops at the length
        // check even if no picture was chosen. The title may be at most 30 characters and the body
        // at most 1000, and both must pass StrUtil.isEmpty.
        if (StrUtil.isEmpty(title)) {
            showShortToast(R.string.toast_title_null);
        } else if (title.length() > 30) {
            showShortToast(R.string.toast_title_limit);
        } else if (StrUtil.isEmpty(logoUtl)) {
            showShortToast(R.string.toast_image_null);
        } else if (StrUtil.isEmpty(desc)) {
            showShortToast(R.string.toast_descripe_null);
        } else if (desc.length() > 1000) {
            showShortToast(R.string.toast_descripe_limit);
        } else {
            // The progress dialog opens before the network check, so the offline branch has to
            // close it again; on success PublishCallback closes it.
            showProgressDialog();
            if (!AppUtil.isNetworkAvailable(this)) {
                closeProgressDialog();
                showShortToast(R.string.toast_failed);
            } else {
                SmartShopApi.publishDynamic(title, logoUtl, desc, new
                        PublishCallback(this));
            }
        }
    }

    private void preview() {
        String title = titleEdit.getText().toString();
        String imgUrl = null;
        if (imageView.getTag() != null) {
            imgUrl = imageView.getTag().toString();
        }
        String content = contentEdit.getText().toString();

        // These are the same checks and toasts as in publish, so a preview passes exactly when a
        // publish would get past validation.
        if (StrUtil.isEmpty(title)) {
            showShortToast(R.string.toast_title_null);
        } else if (title.length() > 30) {
            showShortToast(R.string.toast_title_limit);
        } else if (StrUtil.isEmpty(imgUrl)) {
            showShortToast(R.string.toast_image_null);
        } else if (StrUtil.isEmpty(content)) {
            showShortToast(R.string.toast_descripe_null);
        } else if (content.length() > 1000) {
            showShortToast(R.string.toast_descripe_limit);
        } else {
            // The dialog is given the stored picture path and the title text as its message; its
            // confirm button only dismisses it.
            XAlertDialog dialog = new XAlertDialog(this);
            dialog.setTitle("动态预览");
            dialog.setImage(imageView.getTag().toString());
            dialog.setMessage(titleEdit.getText().toString());
            dialog.setPositiveButton("确定", new PreviewConfirmListener
                    (this, dialog));
        }
    }

    private void showImagePicker() {
        // The title field's keyboard is hidden before the menu opens at the bottom of the main
        // view.
        AppUtil.hideSoftKeyboard(titleEdit);
        if (imagePopup == null) {
            imagePopup = new ImagePickerPopup(this, this, pickerListener);
        }
        // A second tap on the picture while the menu is open closes it instead of showing it
        // again.
        if (imagePopup.isShowing()) {
            imagePopup.dismiss();
        } else {
            imagePopup.showAtLocation((View) findViewById(R.id.main), Gravity
                    .BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.smartshop_publish_dynamic));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
                null,
                null);
        // The right title-bar text is hidden, and onRightClick does nothing on this screen.
        setRightTextVisible(View.GONE);
        setRightTextColor(res.getColor(R.color.tab_smart_selector_tv));
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the picture and its tag stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                // picked from the gallery
                case 1:
                    // For a gallery result, the chosen content Uri is carried in the returned
                    // Intent.
                    path = ImageUtil.getFilePathFromContentUri(this, data
                             .getData());
                    break;
                // taken with the camera
                case 0:
                    // For a camera result, the file Uri comes from imageUri, saved when the camera
                    // was started; the media-scanner broadcast then asks the system to index the
                    // new photo.
                    path = ImageUtil.getFilePathFromContentUri(this, imageUri);
                    Intent mediaIntent = new Intent(Intent
                            .ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaIntent.setData(imageUri);
                    sendBroadcast(mediaIntent);
                    break;
                // result of the picker opened below
                case 100:
                    // The cropper's returned path is displayed, with the default icon as
                    // placeholder, and is also kept as the tag that preview and publish check.
                    String azPath = data.getStringExtra("path");
                    UrlImageManeger.displayImage(imageView, azPath, R.drawable.ic_pic_default);
                    imageView.setTag(azPath);
                    break;
            }
            // Only camera and gallery results go on to cropping; the 100 passed here is the same
            // value that case 100 above handles.
            if (requestCode == 0 ||
                    requestCode == 1) {
                SmartShopRouter.startImageCrop(this, path, 0, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the two buttons and the picture, all registered in initViews.
        switch (v.getId()) {
            case R.id.preview_news:
                preview();
                break;
            case R.id.publish_news:
                publish();
                break;
            case R.id.dynamic_img:
                showImagePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because its findViewById calls need it.
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_customer_publish_dynamic);
        initViews();
    }

    /**
     * Built once with the activity as a field initializer, so it exists before the first tap, and
     * handed to the lazily made ImagePickerPopup.
     */
    private final View.OnClickListener pickerListener = new ImagePickerListener(this);


    /** Bottom menu: take a photo or pick one from the gallery; the listener gets the button. */
    static class ImagePickerPopup extends BasePopupWindow {
        /**
         * Both photo buttons share one listener; ImagePickerListener tells them apart by checking
         * R.id.btn_top.
         */
        ImagePickerPopup(Activity activity, Context context, View.OnClickListener listener) {
            super(activity);
            addTopBtn("拍照", context.getResources().getColor(R.color.menu_text_red), listener);
            addBottonBtn("从手机相册选择", Color.WHITE, listener);
            addCancel();
        }
    }

    /** The picker's buttons: the photo or picture goes on to be cropped (onActivityResult). */
    static class ImagePickerListener implements View.OnClickListener {
        private final SmartShopDynamicActivity activity;

        ImagePickerListener(SmartShopDynamicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The menu closes before the camera or gallery starts. Any view whose id is not
            // btn_top opens the gallery.
            activity.imagePopup.dismiss();
            if (v.getId() == R.id.btn_top) {
                // The Uri returned for request 0 is kept on the activity, because onActivityResult
                // reads it there.
                activity.imageUri = SmartShopRouter.takePhoto(activity, 0);
            } else {
                SmartShopRouter.pickPhoto(activity, 1);
            }
        }
    }

    /** The published item is kept by the shop; the screen closes. */
    static class PublishCallback extends SmartShopApi.Callback<SmartShopDynamicActivity> {
        PublishCallback(SmartShopDynamicActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // screen is the activity given to super. On success the dialog opened in publish is
            // closed and a toast confirms the item before the screen ends.
            screen.closeProgressDialog();
            screen.showShortToast("动态已发布");
            screen.finish();
        }
    }

    static class PreviewConfirmListener implements View.OnClickListener {
        private final XAlertDialog dialog;

        PreviewConfirmListener(SmartShopDynamicActivity activity, XAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Confirming the preview only closes the dialog; nothing is published.
            dialog.dismiss();
        }
    }
}
