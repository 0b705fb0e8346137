package com.cydelin.android.smartshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.smartshop.entity.SmartShopInfo;
import com.cydelin.android.smartshop.http.bean.OrderDetailResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopDynamicListResponse;
import com.cydelin.android.smartshop.ui.SmartShopAreaActivity;
import com.cydelin.android.smartshop.ui.SmartShopChangePriceActivity;
import com.cydelin.android.smartshop.ui.SmartShopCropPicActivity;
import com.cydelin.android.smartshop.ui.SmartShopDynamicActivity;
import com.cydelin.android.smartshop.ui.SmartShopDynamicListActivity;
import com.cydelin.android.smartshop.ui.SmartShopFocusActivity;
import com.cydelin.android.smartshop.ui.SmartShopLeadinActivity;
import com.cydelin.android.smartshop.ui.SmartShopMainActivity;
import com.cydelin.android.smartshop.ui.SmartShopMyMicroActivity;
import com.cydelin.android.smartshop.ui.SmartShopOrderDetailActivity;
import com.cydelin.android.smartshop.ui.SmartShopPublishActivity;
import com.cydelin.android.smartshop.ui.SmartShopStoreHouseActivity;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

/**
 * Starts the smart shop's screens. Each screen reads what it is given from the "obj" extra.
 */
public class SmartShopRouter {

    /** Back to the shop's main screen, which shows its main tab again. */
    public static void startShopHome(Context context, SmartShopInfo info) {
        Intent intent = new Intent(context, SmartShopMainActivity.class);
        intent.putExtra("obj", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Crops the picture at path (mode 0 square, 1 a 2:1 strip); the result's "path" is the crop. */
    public static void startImageCrop(Activity activity, String path, int mode, int requestCode) {
        Intent intent = new Intent(activity, SmartShopCropPicActivity.class);
        intent.putExtra("obj", mode);
        intent.putExtra("url_link", path);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks the shop's area, from the provinces down when area is null. */
    public static void startAreaSelect(Context context, Area area) {
        Intent intent = new Intent(context, SmartShopAreaActivity.class);
        intent.putExtra("obj", area);
        context.startActivity(intent);
    }

    /** The shop's data; a picked area comes back to the open screen. */
    public static void startShopManager(Context context, Area area) {
        Intent intent = new Intent(context, SmartShopMyMicroActivity.class);
        intent.putExtra("obj", area);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openOrderDetail(Context context, OrderDetailResponse order) {
        context.startActivity(new Intent(context, SmartShopOrderDetailActivity.class).putExtra("obj", order));
    }

    /** The order's price; the changed order comes back under "obj". */
    public static void openOrderEdit(Activity activity, OrderDetailResponse order, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SmartShopChangePriceActivity.class).putExtra("obj", order),
                requestCode);
    }

    /** A new product when productId is null, else that product to edit. */
    public static void openPublish(Context context, String productId) {
        context.startActivity(new Intent(context, SmartShopPublishActivity.class).putExtra("obj", productId));
    }

    public static void openLeadin(Context context) {
        context.startActivity(new Intent(context, SmartShopLeadinActivity.class));
    }

    public static void openStoreHouse(Context context) {
        context.startActivity(new Intent(context, SmartShopStoreHouseActivity.class));
    }

    /** The news list, starting with the page already loaded. */
    public static void openDynamicList(Context context, SmartShopDynamicListResponse firstPage) {
        context.startActivity(new Intent(context, SmartShopDynamicListActivity.class).putExtra("obj", firstPage));
    }

    public static void openDynamicPublish(Context context) {
        context.startActivity(new Intent(context, SmartShopDynamicActivity.class));
    }

    public static void openFocus(Context context) {
        context.startActivity(new Intent(context, SmartShopFocusActivity.class));
    }

    /** Takes a photo into a new file of the picture folder, returned; null without a card. */
    public static Uri takePhoto(Activity activity, int requestCode) {
        if (!AppUtil.sdCardIsAvailable()) {
            Toast.makeText(activity, R.string.noSdcard, Toast.LENGTH_SHORT).show();
            return null;
        }
        Uri uri = ImageUtil.getImageContentUri(activity, new File(GGApplication.getInstance().getPicDir(),
                ImageUtil.getTempFileName() + ".jpg"));
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri),
                requestCode);
        return uri;
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                requestCode);
    }
}
