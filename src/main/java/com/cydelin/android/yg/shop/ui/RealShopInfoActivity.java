/*
 * Shows the details of one physical shop passed in the launching intent: its logo, name,
 * comma-joined business categories, and an address built from an area-code lookup plus the street
 * text. onCreate binds the views, reads the intent extras, and fills the views only when a shop
 * was supplied. Tapping the logo opens it in the picture viewer, and tapping the map link opens
 * the map with the assembled address. The button sends an invitation request through GGHttpApi
 * with the shop's reference id, mobile and name plus the "obj" extra code, then shows a toast with
 * the outcome.
 */
package com.cydelin.android.yg.shop.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.entity.RealShop;
import com.cydelin.android.ge.entity.RealShopCategory;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;
import java.util.List;

public class RealShopInfoActivity extends BaseActivity  implements View.OnClickListener{
	
	/**
	 * Shop read from the "mshop" extra. initData and every click handler read it, so it must be
	 * set before any of them runs.
	 */
	private RealShop realShop;
	private ProvinceCityZoneDao areaDao;
	private LinearLayout loadingLayout;
	private TextView shopWgcode;
	private ImageView shopHeadIcon;
	
	private TextView shopNickName;//店铺名称
	private TextView businessCategory;
	private TextView shopAddress;
	private TextView shopMap;
	private LinearLayout weidianLayout;//微店
	private LinearLayout addFriendLayout;//个人信息
	private Button attentionButton;//加关注
	/**
	 * Code from the "obj" extra, passed unchanged as a parameter of the invitation request.
	 */
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_storeinfo);
		areaDao=new ProvinceCityZoneDao(this);
        initView();
        // initView runs first so the views exist before initData writes into them. handlerIntent
        // fills realShop, and when it is null the activity is already finishing, so the data step
        // is skipped.
        handlerIntent();
        if(realShop!=null){
            initData();
        }
	}
	
	private void handlerIntent() {
		realShop = (RealShop) getIntent().getSerializableExtra("mshop");
		code = getIntent().getStringExtra("obj");
		if(realShop==null){
			finish();
		}
	}

	private void initView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// The loading panel and the micro-shop and friend sections start hidden, and the code
		// label gets fixed text. Nothing later in this class changes them, so the screen presents
		// the shop as having no micro-shop and offers only the invite button.
		loadingLayout.setVisibility(View.GONE);
		shopWgcode=(TextView) findViewById(R.id.shop_wgcode);
		shopWgcode.setText("暂未开通微店");
		shopHeadIcon=(ImageView) findViewById(R.id.shop_headIcon);
		shopHeadIcon.setOnClickListener(this);
		
		shopNickName=(TextView) findViewById(R.id.shop_nickName);
		businessCategory=(TextView) findViewById(R.id.shop_business_category_content);
		shopAddress=(TextView) findViewById(R.id.shop_address_content);
		shopMap = (TextView) findViewById(R.id.shop_address_map);
		shopMap.setOnClickListener(this);
		weidianLayout=(LinearLayout) findViewById(R.id.weidian_layout);
		weidianLayout.setVisibility(View.GONE);
		addFriendLayout=(LinearLayout) findViewById(R.id.add_friend_layout);
		addFriendLayout.setVisibility(View.GONE);
		attentionButton=(Button) findViewById(R.id.attention_button);
		attentionButton.setText("邀请店家开通微店");
		attentionButton.setOnClickListener(this);
		setRightTextVisible(View.GONE);
	}
	/**
	 * Full address shown on screen and reused by the map click. It starts empty and initData
	 * appends to it once.
	 */
	private String mAddress="";
	private void initData() {
		UrlImageManeger.loadImg(shopHeadIcon,realShop.getShopLogo(),R.drawable.touxiang);
		if(StrUtil.isEmpty(realShop.getShopName())){
			shopNickName.setText("");
		}else{
			shopNickName.setText(realShop.getShopName());
		}
		List<RealShopCategory> categroyList = realShop.getRealShopCategory();
		String category = "";
		// Category names are joined with commas and no leading separator, so categories A and B
		// give "A,B". An empty or missing list leaves category empty and the view shows the none
		// text.
		if(categroyList !=null && categroyList.size()>0){
			for(int i=0;i<categroyList.size();i++){
				if(StrUtil.isEmpty(category)){
					category=category+categroyList.get(i).dealName;
				}else{
					category=category+","+categroyList.get(i).dealName;
				}
			}
		}
		if(StrUtil.isEmpty(category)){
			businessCategory.setText("暂无");
		}else{
			businessCategory.setText(category);
		}
		// The area name comes first and the street address is appended directly with no separator,
		// so area "X" and address "Y" give "XY". When both are empty, the address shows the none
		// text and the map link is hidden.
		if(!StrUtil.isEmpty(realShop.getAreaNo())){
			mAddress=mAddress+areaDao.getAreaName(realShop.getAreaNo());
		}
		if(!StrUtil.isEmpty(realShop.getAddress())){
			mAddress=mAddress+realShop.getAddress();
		}
		if(StrUtil.isEmpty(mAddress)){
			shopAddress.setText("暂无");
			shopMap.setVisibility(View.GONE);
		}else{
			shopAddress.setText(mAddress);
			shopMap.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_headIcon:
			ArrayList<String> picPaths = new ArrayList<String>();
			// Only a non-empty logo URL opens the viewer, as a one-item list starting at index 0.
			// Without a logo the tap does nothing.
			if(!TextUtils.isEmpty(realShop.getShopLogo())){
				picPaths.add(realShop.getShopLogo());
				GGApplication.getInstance().showPic(this,0,picPaths,false);
			}
			break;
		case R.id.shop_address_map:
			// Spaces are stripped from the assembled address before it is handed to the map
			// screen.
			String address = mAddress.replaceAll(" ", "");
			GGApplication.getInstance().startMapAct(this, address);
			break;
		case R.id.attention_button:
			attentionShop(realShop.getRefrenceId(),realShop.getMobile(),realShop.getShopName());
			break;
			
		}
	}
	
	@Override
    public void onBackPressed() {
        finish();
    }

	@Override
	public void initTitleBar() {
		setTitle("详细资料");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}
	/**
	 * 关注店铺   实体店
	 *
	 * @param shopName 店铺名称
	 */
	public void attentionShop(String uid,String mobile,String shopName){
		// The progress dialog is shown before the network check, so the offline branch must close
		// it again before showing the toast.
		showProgressDialog();
		if(!AppUtil.isNetworkAvailable(this)){
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		}else{
			// The 2 is a fixed type argument to the request. Every outcome closes the dialog, and
			// errors and failures show the returned message as the toast.
			GGHttpApi.attentionShop(uid,2,code,mobile,shopName,new ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					showShortToast(R.string.toast_invite_success);//邀请成功
				}

				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);

				}

				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);

				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
				}
				
			});
			
			
		}
		
		
		
	}
}
