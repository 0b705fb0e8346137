package com.cydelin.android.smartshop.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydelin.android.gg.image.ImageLoader;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.gg.ui.widget.picker.KeyboardHelper;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.utils.PreviewDialog;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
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

    ImagePickerPopup imagePopup;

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

    /**
     * Checks run in order and only the first failure is toasted. The title may be 1 to 30
     * characters and the content 1 to 1000, and an image must be chosen.
     */
    private void publish() {
        String title = titleEdit.getText().toString();
        String logoUtl = null;
        // The image path lives in the view's tag, which is set only when the picker returns
        // (request code 100). With no tag, the image check fails.
        if (imageView.getTag() != null) {
            logoUtl = imageView.getTag().toString();
        }
        String desc = contentEdit.getText().toString();

        if (StrUtil.isEmpty(title)) {
            showToast(R.string.toast_title_null);
        } else if (title.length() > 30) {
            showToast(R.string.toast_title_limit);
        } else if (StrUtil.isEmpty(logoUtl)) {
            showToast(R.string.toast_image_null);
        } else if (StrUtil.isEmpty(desc)) {
            showToast(R.string.toast_descripe_null);
        } else if (desc.length() > 1000) {
            showToast(R.string.toast_descripe_limit);
        } else {
            // Loading is shown before the network check, so the offline branch has to hide it
            // again before toasting.
            showLoading();
            if (!AppUtil.isNetworkAvailable(this)) {
                hideLoading();
                showToast(R.string.toast_failed);
            } else {
                // The result is handled in PublishCallback, which holds a reference to this
                // activity.
                SmartShopApi.publishDynamic(title, logoUtl, desc, new
                        PublishCallback(this));
            }
        }
    }

    /**
     * Runs the same checks and limits as publish, in the same order. Keep the two in step so a
     * draft that passes one also passes the other.
     */
    private void preview() {
        String title = titleEdit.getText().toString();
        String imgUrl = null;
        if (imageView.getTag() != null) {
            imgUrl = imageView.getTag().toString();
        }
        String content = contentEdit.getText().toString();

        if (StrUtil.isEmpty(title)) {
            showToast(R.string.toast_title_null);
        } else if (title.length() > 30) {
            showToast(R.string.toast_title_limit);
        } else if (StrUtil.isEmpty(imgUrl)) {
            showToast(R.string.toast_image_null);
        } else if (StrUtil.isEmpty(content)) {
            showToast(R.string.toast_descripe_null);
        } else if (content.length() > 1000) {
            showToast(R.string.toast_descripe_limit);
        } else {
            PreviewDialog dialog = new PreviewDialog(this);
            dialog.setTitle("动态预览");
            dialog.setImage(imageView.getTag().toString());
            dialog.setContent(titleEdit.getText().toString());
            dialog.setPositiveButton("确定", new PreviewConfirmListener
                    (this, dialog));
        }
    }

    /**
     * The keyboard is hidden first so it does not cover the popup. The popup is built once and
     * reused, and tapping the image while it is open closes it.
     */
    private void showImagePicker() {
        KeyboardHelper.hide(titleEdit);
        if (imagePopup == null) {
            imagePopup = new ImagePickerPopup(this, this, pickerListener);
        }
        if (imagePopup.isShowing()) {
            imagePopup.dismiss();
        } else {
            imagePopup.showAtLocation(findViewById(R.id.main), Gravity
                    .BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void setupTitleBar() {
        setTitle(resources.getString(R.string.smartshop_publish_dynamic));
        setLeftIcon(resources.getDrawable(R.drawable.back_holo_light), null,
                null,
                null);
        setRightVisibility(View.GONE);
        setRightTextColor(resources.getColor(R.color.tab_smart_selector_tv));
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Codes 0 (camera) and 1 (gallery) only resolve a file
        // path. That path is sent on to the picker with code 100, and only code 100 sets the image
        // and its tag.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                // picked from the gallery
                case 1:
                    path = ImageUtil.getFilePathFromContentUri(this, data
                             .getData());
                    break;
                // taken with the camera
                case 0:
                    path = ImageUtil.getFilePathFromContentUri(this, imageUri);
                    // Announces the camera file to the media scanner so the new photo shows up in
                    // the media store.
                    Intent mediaIntent = new Intent(Intent
                            .ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaIntent.setData(imageUri);
                    sendBroadcast(mediaIntent);
                    break;
                // result of the picker opened below
                case 100:
                    // The picker returns its chosen file under "path". Storing it as the tag is
                    // what lets publish and preview find it.
                    String azPath = data.getStringExtra("path");
                    ImageLoader.display(imageView, azPath);
                    imageView.setTag(azPath);
                    break;
            }
            if (requestCode == 0 ||
                    requestCode == 1) {
                SmartShopRouter.openPicker(this, path, 0, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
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
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.smart_shop_customer_publish_dynamic);
        initViews();
    }

    private final View.OnClickListener pickerListener = new ImagePickerListener(this);

}
