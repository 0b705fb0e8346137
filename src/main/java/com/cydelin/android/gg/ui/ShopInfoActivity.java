/*
 * Shows the detail page for one shop and lets the viewer follow it, add its owner as a friend, or
 * open its micro-shop, products, logo and map. The MShop comes from the "mshop" intent extra, and
 * its dealer reference id drives the shop-detail request. showShopInfo renders the page from the
 * shop and shopDetail fields. The fields and method left package-visible, such as shop,
 * shopDetail, contactDao, attentionButton, addFriendLayout and showShopInfo, can be reached by the
 * callback and listener classes in this package. Clicks and the follow and friend requests all
 * branch on the attention value of the shop and on shopDetail.mobileUserm.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.gg.db.AddressResolver;
import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.DealerShopCategory;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MShop;
import com.cydelin.android.gg.entity.ShopDetail;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.image.ImageLoader;
import com.cydelin.android.gg.ui.adapter.ProductListAdapter;
import com.cydelin.android.gg.ui.widget.HorizontalListView;
import com.cydelin.android.smartshop.entity.SmartShopProductListItem;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first toggleMenu call and reused after that.
     */
    ShopPopupWindow shopPopup;
    //微店布局

    private LinearLayout weidianLayout;
    //预览折扣
    private LinearLayout previewDiscountLayout;
    //店铺上新
    private RelativeLayout newProductLayout;
    // 店铺加载的产品列表
    private HorizontalListView productListView;
    // 显示无店铺上新图标
    private TextView newProductNoContentView;
    private ProductListAdapter productAdapter;
    /**
     * Holds every product of the shop; the adapter may get only the first three of them.
     */
    private ArrayList<SmartShopProductListItem> productList;
    private ImageView headIconView;
    private TextView nickNameView;
    private TextView wgCodeView;
    private TextView businessCategoryView;
    private TextView addressView;
    private TextView addressMapView;
    private CheckBox friendCheckBox;
    // 加载中布局
    private LinearLayout loadingLayout;
    // 加为微友布局
    LinearLayout addFriendLayout;
    // 加我为微友
    private Button addFriendButton;
    // 关注按钮
    Button attentionButton;
    /**
     * Turns the shop's areaNo into an area name, which becomes the start of the shown address.
     */
    private AddressResolver areaManager;
    MShop shop;
    ShopDetail shopDetail;
    /**
     * Stays null when the shop owner has no user code, so the friend UI then follows the
     * not-friend branch.
     */
    private MContact friendContact;
    ContactDao contactDao;
    /**
     * Sent unchanged as the third argument of the follow request in attentionShop.
     */
    private String objExtra;//传过来的对象过来的


    /**
     * Built once and passed into the popup menu when toggleMenu first creates it.
     */
    private final View.OnClickListener menuClickListener = new MenuClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up views, and the views must be bound
        // before loadShopInfo starts a request whose result fills them.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_storeinfo);
        contactDao = new ContactDao(GGApplication.getInstance());
        areaManager = new AddressResolver(GGApplication.getInstance());
        bindViews();
        loadShopInfo();
    }

    /**
     * 请求加为好友
     */
    private void requestAddFriend(final boolean flag) {
        String primaryKey = null;
        // Without mobileUserm there is no uid to send, so the request is skipped silently.
        if (shopDetail.mobileUserm == null) {
            return;
        }

        MContact contact = shopDetail.mobileUserm.toMContact(primaryKey, 0);
        ArrayList<String> contacts = new ArrayList<String>();
        contacts.add(contact.getUid());
        // The flag goes to the callback unchanged: it is false when a friend request rides along
        // with a follow, and true from the standalone add-friend button.
        HttpApi.addFriends(contacts, new AddFriendCallback(this, contact, flag));
    }

    /**
     * 请求店铺任务
     */
    private void loadShopInfo() {
        shop = (MShop) getIntent().getSerializableExtra("mshop");
        objExtra = getIntent().getStringExtra("obj");
        // Without a shop there is no dealer id to request, so the screen closes at once.
        if (shop == null) {
            finish();
            return;
        }
        // The attention value is read now and handed to the callback with the request.
        int attention = shop.getAttention();
        HttpApi.getShopDetail(shop.getDealerRefrenceId(), new ShopDetailCallback(this, attention));
    }

    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // Stays visible until showShopInfo hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        wgCodeView = (TextView) findViewById(R.id.shop_wgcode);
        headIconView = (ImageView) findViewById(R.id.shop_headIcon);
        headIconView.setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.shop_nickName);
        wgCodeView = (TextView) findViewById(R.id.shop_wgcode);
        businessCategoryView = (TextView) findViewById(R.id.shop_business_category_content);
        addressView = (TextView) findViewById(R.id.shop_address_content);
        addressMapView = (TextView) findViewById(R.id.shop_address_map);
        addressMapView.setOnClickListener(this);
        weidianLayout = (LinearLayout) findViewById(R.id.weidian_layout);

        //预览折扣
        previewDiscountLayout = (LinearLayout) findViewById(R.id.preview_discount_layout);
        previewDiscountLayout.setOnClickListener(this);
        //店铺上新
        newProductLayout = (RelativeLayout) findViewById(R.id.shop_newProduct_layout);
        newProductLayout.setOnClickListener(this);
        // 产品列表
        productListView = (HorizontalListView) findViewById(R.id.shop_newProduct_content);
        productListView.setOnItemClickListener(new ProductItemClickListener(this));

        friendCheckBox = (CheckBox) findViewById(R.id.checkBox_addfriend);

        addFriendLayout = (LinearLayout) findViewById(R.id.add_friend_layout);
        // Start state is the checkbox layout shown and the standalone button hidden; showShopInfo
        // resets both once the data arrives.
        addFriendLayout.setVisibility(View.VISIBLE);
        // 关注按钮
        attentionButton = (Button) findViewById(R.id.attention_button);
        attentionButton.setOnClickListener(this);
        addFriendButton = (Button) findViewById(R.id.addfriend_button);
        addFriendButton.setVisibility(View.GONE);
        addFriendButton.setOnClickListener(this);
    }

    /**
     * 显示店铺信息内容
     */

    private String address = "";

    /**
     * Fills the screen from shopDetail and shop. Both must be set before this is called;
     * shopDetail.mobileUserm may be null.
     */
    final void showShopInfo() {
        loadingLayout.setVisibility(View.GONE);
        // When dealerShop is null, the header, categories, address and products keep their layout
        // defaults, and only the follow and friend parts below run.
        if (shopDetail.dealerShop != null) {
            String shopLogoUrl = GGApplication.getInstance().getImageUrl(
                    shopDetail.dealerShop.shopLogo);
            ImageLoader.displayImage(headIconView, shopLogoUrl,
                    R.drawable.ic_shop_default_header);
            if (StrUtil.isEmpty(shopDetail.dealerShop.shopName)) {
                nickNameView.setText("");
            } else {
                nickNameView.setText(shopDetail.dealerShop.shopName);
            }
            // 行业标签
            List<DealerShopCategory> dealerShopCategorys = shopDetail.dealerShop.dealerShopCategorys;
            // Names are joined with commas, so "A", "B", "C" become "A,B,C"; an empty result shows
            // "暂无".
            String dealList = "";
            if (dealerShopCategorys != null && dealerShopCategorys.size() > 0) {

                for (int i = 0; i < dealerShopCategorys.size(); i++) {
                    if (StrUtil.isEmpty(dealList)) {
                        dealList += dealerShopCategorys.get(i).dealName;
                    } else {
                        dealList += "," + dealerShopCategorys.get(i).dealName;
                    }
                }
            }
            if (StrUtil.isEmpty(dealList)) {
                businessCategoryView.setText("暂无");
            } else {
                businessCategoryView.setText(dealList);
            }

            // 店铺地址
            if (!StrUtil.isEmpty(shopDetail.dealerShop.areaNo)) {
                // The area name and street address are joined with no separator, and the result is
                // kept in the address field for the map click.
                address += areaManager.getAreaName(shopDetail.dealerShop.areaNo);
            }
            if (!StrUtil.isEmpty(shopDetail.dealerShop.address)) {
                address += shopDetail.dealerShop.address;
            }
            // With no address the map link is hidden, so the map is never opened for an empty
            // address.
            if (StrUtil.isEmpty(address)) {
                addressView.setText("暂无");
                addressMapView.setVisibility(View.GONE);
            } else {
                addressView.setText(address);
                addressMapView.setVisibility(View.VISIBLE);
            }

            if (shopDetail.mobileUserm != null) {
                // The resource is a format string that takes the owner's user code.
                wgCodeView.setText(String.format(
                        getResources().getString(R.string.frag_my_useraccount),
                        shopDetail.mobileUserm.getUserCode()));
            }
            wgCodeView.setTextColor(getResources().getColor(
                    R.color.color_font_666));
            weidianLayout.setVisibility(View.VISIBLE);

            //显示产品最多3个
            ArrayList<SmartShopProductListItem> listProduct = new ArrayList<SmartShopProductListItem>();
            if (shopDetail.dealerShop != null) {
                productList = (ArrayList<SmartShopProductListItem>) shopDetail.dealerShop.productInfos;
                // At most three products are shown: with 5 products, indices 0 to 2 are copied;
                // with 2 or fewer, listProduct becomes productList itself, which may be null.
                if (productList != null && productList.size() > 3) {
                    for (int i = 0; i < 3; i++) {//显示3个商品
                        System.out.println(productList.get(i).getProductImage());
                        listProduct.add(productList.get(i));
                    }

                } else {
                    listProduct = productList;
                }
            }

            productAdapter = new ProductListAdapter(this, listProduct);
            productListView.setAdapter(productAdapter);
            // Looked up here, not in bindViews, just before its visibility is set.
            newProductNoContentView = (TextView) findViewById(R.id.shop_newProduct_noContent);

            // The choice is made on the full product list, not on the list of up to three that the
            // adapter got.
            if (productList != null && productList.size() > 0) {
                productListView.setVisibility(View.VISIBLE);
                newProductNoContentView.setVisibility(View.GONE);
            } else {
                productListView.setVisibility(View.GONE);
                newProductNoContentView.setVisibility(View.VISIBLE);
            }

        }

        //是否已经关注公司

        if (shop.getAttention() == 0) {
            // Attention 0 means not followed: the button offers to follow, and the right title-bar
            // menu is hidden.
            attentionButton.setText("关注");
            attentionButton.setVisibility(View.VISIBLE);
            setRightButtonVisibility(View.GONE);

        } else if (shop.getAttention() == 1) {
            // Attention 1 means followed: the button opens the micro-shop, the menu is shown, and
            // the friend checkbox is hidden and cleared. Other values leave the button as the
            // layout set it.
            attentionButton.setText("逛微店");
            setRightButtonVisibility(View.VISIBLE);
            addFriendLayout.setVisibility(View.GONE);
            friendCheckBox.setChecked(false);
            attentionButton.clearAnimation();
        }
        //已经是好友关系

        if (shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode())) {
            // The friend status comes from the local contact store, not from the server response.
            friendContact = contactDao.findByUserCode(shopDetail.mobileUserm.getUserCode());

        }
        // friendFlag 1 means already a friend, so the checkbox is cleared and a follow click will
        // not send a friend request.
        if (friendContact != null && friendContact.getFriendFlag() == 1) {

            addFriendLayout.setVisibility(View.GONE);
            friendCheckBox.setChecked(false);
        } else {//不是好友

            //没有关注
            if (shop.getAttention() == 0) {
                // Not followed: the checkbox layout is shown, and the check set below makes a
                // follow click also send a friend request by default.
                addFriendLayout.setVisibility(View.VISIBLE);
                addFriendButton.setVisibility(View.GONE);
            } else {
                addFriendLayout.setVisibility(View.GONE);
                // Followed but not a friend: only the standalone add-friend button is offered.
                addFriendButton.setVisibility(View.VISIBLE);
            }

            friendCheckBox.setChecked(true);
        }

        //是自己的店铺，隐藏按钮
        if (shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode()) && shopDetail.mobileUserm.getUserCode().equals(GGApplication.getInstance().getUserCode())) {
            // This runs last so that, for the viewer's own shop, it overrides every setting above:
            // the button opens the shop, and all friend controls and the menu are hidden.
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setText("逛微店");
            addFriendLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            setRightButtonVisibility(View.GONE);
        }

    }

    @Override
    public void initTitleBar() {
        // Sets the title, a back icon on the left and a menu icon on the right, which toggleMenu
        // serves.
        setTitleText("详细资料");
        setLeftButtonDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null,
                null);
        setRightButtonDrawables(ResUtil.getDrawable(R.drawable.menu_my), null, null, null);
    }

    /**
     * 关注公司
     */
    public void attentionShop(String dealerShopRefrenceId, String userMobile, String shopName) {
        // The progress indicator is shown before the network check and hidden again when there is
        // no network; the AttentionCallback handles the request result.
        showProgress();

        if (!AppUtil.isNetworkAvailable(this)) {
            hideProgress();
            showToast(R.string.toast_failed);
            return;
        }
        HttpApi.attentionShop(dealerShopRefrenceId, 1, objExtra, userMobile, shopName, new AttentionCallback(this));
    }

    @Override
    public void toggleMenu() {
        // The popup is created on the first use; each later call shows it if it is hidden and
        // dismisses it if it is shown.
        if (shopPopup == null) {
            shopPopup = new ShopPopupWindow(this, this, menuClickListener);
        }
        if (shopPopup.isShowing()) {
            shopPopup.dismiss();
        } else {
            // Anchored to the root view with id main, at the bottom centre, with no offset.
            shopPopup.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    0);
        }

    }

    @Override
    public void onLeftButtonClick() {
        // The back button in the title bar just closes the screen.
        finish();
    }

    /**
     * 对方发起加为微友请求
     */
    public void sendRequest(String dealerShopRefrenceId) {
        // Follows the same pattern as attentionShop: it shows progress, stops with a toast when
        // offline, and passes the fixed value 1 to the friend request.
        showProgress();
        if (!AppUtil.isNetworkAvailable(this)) {
            hideProgress();
            showToast(R.string.toast_failed);
            return;
        }
        HttpApi.sendFriendRequest(dealerShopRefrenceId, 1,
                new SendRequestCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen even while the menu popup is open.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_discount_layout:
                // Acts only when the owner has a user code: a followed shop opens in mode 1,
                // otherwise the discount preview page for the shop opens in the web view.
                if (shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode())) {
                    if (shop.getAttention() == 1) {
                        GGApplication.getInstance().openShop(this, shop.getDealerRefrenceId(), 1);
                        return;
                    }
                    String url = HttpApi.getDiscountPreviewUrl(shopDetail.dealerShop.refrenceId);
                    GGApplication.getInstance().openWebPage(this, url, false, null);
                }
                break;
            case R.id.shop_newProduct_layout:
                // Opening products is allowed when the shop is followed or when the current user's
                // id equals the shop's user id; otherwise a toast asks the user to follow first.
                if (!(shop.getAttention() == 1 || GGApplication.getInstance().getUserId().equals(shop.getUserId()))) {

                    showToast(R.string.toast_touch_attention);
                    return;
                }
                GGApplication.getInstance().openShop(this, shop.getDealerRefrenceId(),
                        0);
                break;
            case R.id.shop_headIcon:
                ArrayList<String> imageList = new ArrayList<String>();
                // The image viewer opens only when a logo is set, as a one-image list starting at
                // index 0.
                if (!TextUtils.isEmpty(shopDetail.dealerShop.shopLogo)) {
                    imageList.add(GGApplication.getInstance().getImageUrl(
                            shopDetail.dealerShop.shopLogo));
                    GGApplication.getInstance().showImages(this, 0, imageList, false);
                }
                break;
            case R.id.attention_button:
                String userCode = null;
                if (shopDetail.mobileUserm != null) {
                    userCode = shopDetail.mobileUserm.getUserCode();
                }
                // The app's own user code is compared with the owner's; when the owner has no user
                // code, userCode stays null and this is not equal, so the flow goes on to the
                // follow logic.
                if (GGApplication.getInstance().getUserCode().equals(userCode)) {//自己
                    GGApplication.getInstance().openShop(this, shopDetail.dealerShop.refrenceId, 0);
                    return;
                }
                if (shop.getAttention() == 0) {
                    // A checked box sends a friend request with flag false alongside the follow
                    // request.
                    if (friendCheckBox.isChecked()) {

                        requestAddFriend(false);
                    }
                    if (shopDetail.dealerShop != null) {
                        attentionShop(shopDetail.dealerShop.refrenceId, shopDetail.dealerShop.userMobile, shopDetail.dealerShop.shopName);
                    }

                } else if (shop.getAttention() == 1) {//逛微店
                    // A followed shop opens directly in mode 0.
                    GGApplication.getInstance().openShop(this, shopDetail.dealerShop.refrenceId,
                            0);
                }
                break;
            case R.id.addfriend_button:
                requestAddFriend(true);

                break;
            case R.id.shop_address_map:
                // Spaces are removed from the combined area and street address before the map is
                // shown.
                GGApplication.getInstance().showMap(this, address.replaceAll(" ", ""));
                break;
            default:
                break;
        }
    }
}
