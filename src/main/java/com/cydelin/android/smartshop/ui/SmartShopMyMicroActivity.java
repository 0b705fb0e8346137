/*
 * Lets the signed-in user view and edit their shop's profile: the logo, the sign image, the name,
 * the area, the address and the hotline. On creation the server's manager info is loaded into
 * shopInfo and then copied into the form; image picks, crop results and area picks write into that
 * same shopInfo object. The right title button copies the text fields into it, validates them and
 * uploads everything. The image flow runs in this order: a view click sets pickTarget, the popup
 * starts the camera or gallery, onActivityResult starts a crop, and the crop result stores the
 * file path.
 */
package com.cydelin.android.smartshop.ui;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.entity.SmartShopInfo;
import com.cydelin.android.smartshop.entity.SmartShopManagerInfo;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.SmartShopInfoResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopManagerInfoResponse;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

/**
 * 我的微店
 */
public class SmartShopMyMicroActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {

    private RelativeLayout signsLayout;
    private ImageView shopImageView, signsImage;
    private EditText shopNameEdit, areaEdit, addressEdit, telEdit;
    private TextView userCodeView;
    MicroPopupWindow popupWindow;
    Uri imageUri = null;
    SmartShopManagerInfo shopInfo;

    /**
     * 0 means the logo (shop_img) and 1 means the sign image (shop_signsImg_layout). It is set in
     * onClick before the popup opens and is read when the camera or gallery returns, to choose the
     * crop request.
     */
    private int pickTarget;               //设置添加或更换门店图片,门脸图片
    /**
     * Request codes 0 and 1 for the camera and the gallery; they must not clash with the crop
     * codes 100 and 101 handled in onActivityResult.
     */
    private final int requestCamera = 0;
    private final int requestGallery = 1;
    /**
     * Local lookup that turns the stored area number into a display name in fillForm.
     */
    private ProvinceCityZoneDao areaHelper;


    @Override
    public void initTitleBar() {
        setTitle(getResources().getString(R.string.smartshop_manager));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null , null, null);
        setRightText("保存");
        setRightTextColor(res.getColor(R.color.tab_smart_selector_tv));
        setRightNumberVisible(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAContentView(R.layout.smart_shop_manager);
        areaHelper = new ProvinceCityZoneDao(this);
        initViews();
        // The form stays empty until the request succeeds; if there is no network, shopInfo stays
        // null and later saves and image picks do nothing.
        loadShopInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The area picker returns through a new intent with "obj". If any part of the area or
        // shopInfo is null, the exception is swallowed and nothing is updated.
        Area area = intent.getParcelableExtra("obj");
        if (area != null) {
            try {
                String pName = area.p.pName;
                String cName = area.c.cName;
                String zName = area.z.zName;
                String zCode = area.z.zCode.trim();
                // The province, city and zone names are stored for display, but only the trimmed
                // zone code (areaNo) is sent by saveShop.
                shopInfo.setProvinceName(pName);
                shopInfo.setCityName(cName);
                shopInfo.setAreaName(zName);
                shopInfo.setAreaNo(zCode);
                areaEdit.setText(pName + cName + zName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存微店信息
     */
    private void saveShop(final SmartShopManagerInfo shopInfo) {

        // Checks run in order and only the first failure is shown: a blank field, a name over 60
        // characters, an address over 60 characters, then a hotline that is neither a fixed-line
        // nor a mobile number.
        if (!checkInputs()) {
            showShortToast(R.string.toast_has_null);
        } else if (this.shopInfo.getShopName().length() > 60) {
            showShortToast(R.string.toast_shopaddress_limit);
        } else if (this.shopInfo.getAddress().length() > 60) {
            showShortToast(R.string.toast_shopaddress_limit);
        } else if (!StrUtil.isFixNum(this.shopInfo.getHotline()) && !StrUtil.isMobileNo(this.shopInfo.getHotline())) {
            showShortToast(R.string.toast_hotline_error);
        } else {
            // The dialog is shown before the network check, so the no-network branch must close it
            // again.
            showProgressDialog();
            if (!AppUtil.isNetworkAvailable(this)) {
                closeProgressDialog();
                showShortToast(R.string.toast_failed);
            } else {
                // The parameter and the field are the same object when called from collectForm.
                // Logo and back image are either server references from loading or local file
                // paths from cropping.
                SmartShopApi.updateShop(shopInfo.getShopName(), shopInfo.getHotline(), shopInfo.getAreaNo(),
                        shopInfo.getAddress(),shopInfo.getShopLogo(), shopInfo.getBackImage(), new SaveShopCallback(this));
            }
        }
    }

    private void fillForm(SmartShopManagerInfo shopInfo) {
        // Stored image values go through the application's URL builder before being displayed; a
        // default drawable covers a missing image.
        String logoUrl = GGApplication.getInstance().getImageUrl(shopInfo.getShopLogo());
        UrlImageManeger.displayImage(shopImageView, logoUrl, R.drawable.ic_shop_default_header);


        String signsUrl = GGApplication.getInstance().getImageUrl(shopInfo.getBackImage());
        UrlImageManeger.displayImage(signsImage, signsUrl, R.drawable.ic_pic_default);

        shopNameEdit.setText(shopInfo.getShopName());
        userCodeView.setText(GGApplication.getInstance().getUserCode());
        // The area field shows a name looked up locally from the area number, not text from the
        // server.
        areaEdit.setText(areaHelper.getAreaName(shopInfo.getAreaNo()));
        addressEdit.setText(shopInfo.getAddress());
        telEdit.setText(shopInfo.getHotline());
    }

    private void initViews() {
        signsLayout = (RelativeLayout) findViewById(R.id.shop_signsImg_layout);
        signsLayout.setOnClickListener(this);
        shopImageView = (ImageView) findViewById(R.id.shop_img);
        shopImageView.setOnClickListener(this);
        signsImage = (ImageView) findViewById(R.id.shop_signsImg);
        shopNameEdit = (EditText) findViewById(R.id.shop_name_edit);
        // Only the name field is watched, so only it is width-limited.
        shopNameEdit.addTextChangedListener(this);
        userCodeView = (TextView) findViewById(R.id.shop_userCode_edit);
        areaEdit = (EditText) findViewById(R.id.shop_area_edit);
        areaEdit.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.shop_address_edit);
        telEdit = (EditText) findViewById(R.id.shop_tel_edit);
    }

    private void collectForm() {
        // shopInfo is null when loading failed or hasn't finished; the edits are then dropped.
        if (shopInfo == null) {
            showShortToast(R.string.toast_failed);
            return;
        }
        shopInfo.setAddress(addressEdit.getText().toString());
        shopInfo.setShopName(shopNameEdit.getText().toString());
        shopInfo.setHotline(telEdit.getText().toString());
        saveShop(shopInfo);
    }

    private void togglePopup() {
        // Created once and reused, so repeated clicks toggle the same popup.
        if (popupWindow == null) {
            popupWindow = new MicroPopupWindow(this, this, popupClickListener);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Anchored to the root view R.id.main at the bottom centre.
            popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void loadShopInfo() {
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
        } else {
            SmartShopApi.getShopManagerInfo(new LoadShopInfoCallback(this));
        }
    }


    private boolean checkInputs() {
        // getEditTextValue output is tested with StrUtil.isEmpty. The area field is only filled by
        // fillForm or onNewIntent, so this also requires an area to have been chosen.
        if (StrUtil.isEmpty(AppUtil.getEditTextValue(shopNameEdit)) || StrUtil.isEmpty(AppUtil.getEditTextValue(areaEdit))
                || StrUtil.isEmpty(AppUtil.getEditTextValue(addressEdit)) || StrUtil.isEmpty(AppUtil.getEditTextValue(telEdit))) {
            return false;
        }
        return true;
    }


    /**
     * 获取微店信息
     */
    private void fetchMicroInfo() {
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
        } else {
            showProgressDialog("获取微店信息..");
            // On success, MicroInfoCallback opens the shop home with the returned info.
            SmartShopApi.getShopInfo(new MicroInfoCallback(this));
        }
    }

    //限位
    private void limitNameLength() {
        Editable editable = shopNameEdit.getText();
        // countTextWidth must run first: it sets cutIndex, which is used by the substring call
        // below.
        if (countTextWidth(editable.toString()) > 10) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString().substring(0, cutIndex);
            // setText fires afterTextChanged again, but the cut text is at most 10 wide, so the
            // second pass makes no change.
            shopNameEdit.setText(str);
            editable = shopNameEdit.getText();
            //新字符串的长度
            int newLen = editable.length();
            // The caret stays where it was unless that is now past the end of the text; then it
            // moves to the end.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                // Codes 100 and 101 are crop results for the logo and the signs image. The file is
                // only used if the returned path exists and the shop's data has loaded.
                case 100:
                    String logoPath = data.getStringExtra("path");
                    if (shopInfo != null && new File(logoPath).exists()) {
                        shopInfo.setShopLogo(logoPath);
                        UrlImageManeger.displayImage(shopImageView, logoPath, R.drawable.ic_shop_default_header);
                    }
                    break;
                case 101:
                    String facadePath = data.getStringExtra("path");
                    if (shopInfo != null && new File(facadePath).exists()) {
                        shopInfo.setBackImage(facadePath);
                        UrlImageManeger.displayImage(signsImage, facadePath, R.drawable.ic_pic_default);
                    }
                    break;
                case 0:
                    // imageUri was saved by PopupClickListener when the camera started; the data
                    // intent is not used here.
                    path = ImageUtil.getFilePathFromContentUri(this, imageUri);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(imageUri);
                    sendBroadcast(mediaScanIntent); // <----------扫描这个文件，然后相册就能检测到这个图片了。
                    break;
                case 1:
                    // The gallery returns its content URI in data, which is converted to a file
                    // path.
                    path = ImageUtil.getFilePathFromContentUri(this, data.getData());
                    break;
            }

            // Only camera and gallery results go on to cropping; a crop result (100 or 101) ends
            // above.
            if (requestCode == requestCamera || requestCode == requestGallery) {
                if (pickTarget == 1) {
                    // Crop type 1 with request 101 for the sign image, and type 0 with request 100
                    // for the logo, so the result lands in the matching case.
                    SmartShopRouter.startImageCrop(this, path, 1, 101);
                } else {
                    SmartShopRouter.startImageCrop(this, path, 0, 100);
                }
            }
        }
    }

    private final View.OnClickListener popupClickListener = new PopupClickListener(this);


    @Override
    public void onBackPressed() {
        // The info request is started and the screen finishes at once; the callback then opens the
        // shop home with the fetched data.
        fetchMicroInfo();
        finish();
    }

    @Override
    public void onRightClick() {
        collectForm();
    }

    @Override
    public void onLeftClick() {
        // Unlike back, the left button opens the shop home with no shop info.
        SmartShopRouter.startShopHome((Context) this, (SmartShopInfo) null);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_signsImg_layout:
                pickTarget = 1;
                togglePopup();
                break;
            case R.id.shop_img:
                pickTarget = 0;
                togglePopup();
                break;
            case R.id.shop_area_edit:
                // The area picker comes back through onNewIntent with an "obj" extra.
                SmartShopRouter.startAreaSelect(this, null);
                break;
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        limitNameLength();
    }

    /**
     * Written by countTextWidth and read by limitNameLength: the length to keep so that the width
     * stays at most 10.
     */
    private int cutIndex;

    /*
* 统计中英文字符个数
* @param content
* @return 中文占一个字符，英文占 0.5 个字符
*/
    public int countTextWidth(String content) {
        // Reset each call, so a text of width 10 or less leaves it at 0, and that value is not
        // used.
        cutIndex = 0;
        // 总英文字符宽度
        double charLength = 0;
        if (!StrUtil.isEmpty(content)) {
            int chlength = content.length();
            for (int i = 0; i < chlength; i++) {
                String c = content.substring(i, i + 1);
                // The checks use the width before character i. At exactly 10, the text is cut
                // before i. At 10.5, character i-1 pushed the width past 10, so it is cut. For
                // example, 9 Chinese characters, then "a", then 1 Chinese character give 9, 9.5
                // and 10.5, so cutIndex is 10 and the text keeps 9 Chinese characters and "a".
                if (charLength == 10) {
                    cutIndex = i;
                }
                if (charLength - 0.5 == 10) {
                    cutIndex = i - 1;
                }
                // Characters from U+0391 to U+FFE5 (Greek, CJK and full-width forms) count 1;
                // everything else counts 0.5.
                if (c.matches("[\\u0391-\\uFFE5]")) {
                    // 中文
                    charLength = charLength + 1;
                } else {
                    // 英文
                    charLength = charLength + 0.5;
                }
            }
            // 最后一个字符使宽度超出时，截到该字符之前
            if (charLength - 0.5 == 10) {
                cutIndex = chlength - 1;
            }
        }
        // Rounding up makes any half-unit overflow count, so 21 ASCII letters (10.5) give 11,
        // which is over the limit, and the text is cut to 20 letters.
        return (int) Math.ceil(charLength);
    }

    /** The picture menu of the logo and the sign. */
    static class MicroPopupWindow extends SmartShopDynamicActivity.ImagePickerPopup {
        MicroPopupWindow(Activity activity, Context context, View.OnClickListener listener) {
            super(activity, context, listener);
        }
    }

    /** The picture menu's buttons: the photo or picture goes on to be cropped (onActivityResult). */
    static class PopupClickListener implements View.OnClickListener {
        private final SmartShopMyMicroActivity activity;

        PopupClickListener(SmartShopMyMicroActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed first. btn_top starts the camera and keeps the target URI for
            // onActivityResult; any other button opens the gallery.
            activity.popupWindow.dismiss();
            if (v.getId() == R.id.btn_top) {
                activity.imageUri = SmartShopRouter.takePhoto(activity, activity.requestCamera);
            } else {
                SmartShopRouter.pickPhoto(activity, activity.requestGallery);
            }
        }
    }

    /** The shop's data fills the form. */
    static class LoadShopInfoCallback extends SmartShopApi.Callback<SmartShopMyMicroActivity> {
        LoadShopInfoCallback(SmartShopMyMicroActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // This is the only place that sets shopInfo from the server, and the other steps
            // depend on it.
            screen.shopInfo = ((SmartShopManagerInfoResponse) data).getObject();
            screen.fillForm(screen.shopInfo);
        }
    }

    /** The shop keeps the data as saved. */
    static class SaveShopCallback extends SmartShopApi.Callback<SmartShopMyMicroActivity> {
        SaveShopCallback(SmartShopMyMicroActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            screen.closeProgressDialog();
            // The server's returned object replaces the local one, so later edits build on the
            // saved state.
            screen.shopInfo = ((SmartShopManagerInfoResponse) data).getObject();
            screen.showShortToast(R.string.smartshop_saved);
        }
    }

    /** Leaving: the main screen shows the shop's figures as they are now. */
    static class MicroInfoCallback extends SmartShopApi.Callback<SmartShopMyMicroActivity> {
        MicroInfoCallback(SmartShopMyMicroActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            screen.closeProgressDialog();
            // The home screen gets the freshly fetched shop info.
            SmartShopRouter.startShopHome(screen, ((SmartShopInfoResponse) data).getObject());
        }
    }
}
