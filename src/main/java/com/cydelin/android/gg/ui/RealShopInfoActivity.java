/*
 * Shows a physical shop's details taken from the "mshop" intent extra: logo, name, business
 * categories and address. It also offers a button that invites the shop to open a store. onCreate
 * binds the views first and then reads the extras, and it fills the page only if a shop was
 * passed. Taps preview the logo, open a map for the joined address text, or send the invitation
 * through HttpApi.inviteShop with a ShopInviteCallback.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.entity.RealShop;
import com.cydelin.android.gg.entity.RealShopCategory;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

public class RealShopInfoActivity extends BaseActivity implements View.OnClickListener {
    private RealShop shop;
    /**
     * From the "obj" extra. It is passed to inviteShop together with the shop's own fields.
     */
    private String objId;
    private AddressResolver areaHelper;
    /**
     * Filled by showShopInfo with the resolved area name followed directly by the street address.
     * The map tap reads it with its spaces removed.
     */
    private String addressText = "";

    private ImageView shopHeadView;
    private TextView shopNameView;
    private TextView wgCodeView;
    private TextView categoryView;
    private TextView addressView;
    private TextView addressMapView;
    private LinearLayout weidianLayout;
    private LinearLayout addFriendLayout;
    private Button attentionButton;
    private LinearLayout loadingLayout;

    @Override
    public void showTitle() {
        setTitleText("详细资料");
        setLeftIcons(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightIcons(ResUtil.getDrawable(R.drawable.menu_my), null, null, null);
    }


    /**
     * 加载参数。
     */
    private void loadShopData() {
        Intent intent = this.getIntent();
        shop = (RealShop) intent.getSerializableExtra("mshop");
        objId = intent.getStringExtra("obj");
        if (shop == null) {
            // finish() does not stop onCreate, so the caller still has to skip showShopInfo when
            // shop is null.
            this.finish();
        }
    }

    /**
     * 初始化View相关
     */
    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        wgCodeView = (TextView) findViewById(R.id.shop_wgcode);
        // The code line, the hidden rows and the button label are fixed texts here and do not
        // depend on the shop.
        wgCodeView.setText("暂未开通微店");
        shopHeadView = (ImageView) this.findViewById(R.id.shop_headIcon);
        shopHeadView.setOnClickListener(this);
        shopNameView = (TextView) this.findViewById(R.id.shop_nickName);
        categoryView = (TextView) this.findViewById(R.id.shop_business_category_content);
        addressView = (TextView) this.findViewById(R.id.shop_address_content);
        addressMapView = (TextView) this.findViewById(R.id.shop_address_map);
        addressMapView.setOnClickListener(this);
        weidianLayout = (LinearLayout) this.findViewById(R.id.weidian_layout);
        weidianLayout.setVisibility(View.GONE);
        addFriendLayout = (LinearLayout) this.findViewById(R.id.add_friend_layout);
        addFriendLayout.setVisibility(View.GONE);
        attentionButton = (Button) this.findViewById(R.id.attention_button);
        attentionButton.setText("邀请店家开通微店");
        attentionButton.setOnClickListener(this);
        // Hides the right title icon that showTitle sets.
        setRightVisibility(View.GONE);
    }

    /**
     * 显示店铺资料
     */
    private void showShopInfo() {
        ImageLoader.load(shopHeadView, shop.getShopLogo());
        if(StrUtil.isEmpty(shop.getShopName())){
        	this.shopNameView.setText("");
        } else {
        	shopNameView.setText(shop.getShopName());
        }
        
        List<RealShopCategory> categories = shop.getRealShopCategory();
        String dealName = "";
        // The names are joined with commas, but a comma is added only once dealName is non-empty.
        // So leading empty names add nothing: names "", "B", "C" give "B,C". A null or empty list
        // leaves the text empty.
        if (categories != null && categories.size()>0) {
        	for(int i = 0; i < categories.size(); i++){
        		if(StrUtil.isEmpty(dealName)){
        			dealName += categories.get(i).dealName;
        		} else {
        			dealName += "," + categories.get(i).dealName;
        		}
            }
		}
        // With no category text, "暂无" is shown.
        if(StrUtil.isEmpty(dealName)){
        	categoryView.setText("暂无");
        } else {
        	categoryView.setText(dealName);
        }
        
        
        // The area and street are joined with no separator, so area text "X" and address "Y" give
        // "XY". The map link is shown only when this result is non-empty.
        if (!StrUtil.isEmpty(shop.getAreaNo())) {
        	addressText += areaHelper.resolveAddress(shop.getAreaNo());
        }
        if (!StrUtil.isEmpty(shop.getAddress())) {
            addressText += shop.getAddress();
        }
        if (StrUtil.isEmpty(addressText)) {
            addressView.setText("暂无");
            addressMapView.setVisibility(View.GONE);
        } else {
            addressView.setText(addressText);
            addressMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送店家邀请
     */
    public void sendShopInvite(final String refrenceId, final String mobile, final String shopName) {
        // The loading indicator is shown before the network check and hidden again if offline.
        this.showLoading();
        if (!com.cydelin.android.wg.AppUtil.isNetworkAvailable(this)) {
            this.hideLoading();
            this.showToast(R.string.toast_failed);
            return;
        }
        // Besides objId, the shop's reference id, mobile and name, the call passes the fixed value
        // 2.
        HttpApi.inviteShop(refrenceId, 2, objId, mobile, shopName, new ShopInviteCallback(this));
    }

    @Override
    public void onSaveClicked() {

    }

    @Override
    public void onSaved() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_headIcon:
                ArrayList<String> imageList = new ArrayList<String>();
                // The logo is previewed as a one-item list starting at index 0. With no logo, the
                // tap does nothing.
                if (!TextUtils.isEmpty(shop.getShopLogo())) {
                    imageList.add(shop.getShopLogo());
                    GGApplication.getInstance().openImagePreview(this, 0, imageList, false);
                }
                break;
            case R.id.shop_address_map:
                // All spaces are removed from the address before it is handed to openMap.
                String address = addressText.replaceAll(" ", "");
                GGApplication.getInstance().openMap(this, address);
                break;
            case R.id.attention_button:
                sendShopInvite(shop.getRefrenceId(), shop.getMobile(), shop.getShopName());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_storeinfo);
        // The resolver must exist before showShopInfo resolves the area code.
        areaHelper = new AddressResolver(this);
        // Views are bound before loadShopData, so the page is fully set up even when it closes at
        // once for lack of a shop.
        initViews();
        this.loadShopData();
        // 没有店铺数据时页面已关闭，不再显示
        if (shop != null) {
            this.showShopInfo();
        }
    }

}
