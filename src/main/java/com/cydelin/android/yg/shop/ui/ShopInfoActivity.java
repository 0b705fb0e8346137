/*
 * Shows a shop's detail screen. onCreate builds the views behind a loading layer, and
 * handlerIntent then fetches the shop's details for the MShop passed in the intent. initData fills
 * the views once those details arrive. The shared mshop and shopDetail fields then drive every
 * click handler and the right-hand menu: following, unfollowing, sending a friend request to the
 * shop's owner, and opening the micro shop, the map or the promotion page. The attention value on
 * mshop (0 or 1) and whether the owner is the current user decide which buttons appear and what
 * the bottom button does. A failed load, an error or an empty result closes the screen.
 */
package com.cydelin.android.yg.shop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.DealerShopCategory;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.ge.entity.SmartShopProductListItem;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.BasePopupWindow;
import com.cydelin.android.widget.HorizontalListView;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.shop.adapter.ShopDetailProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 店铺详情界面
 * **/
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 加载布局 **/
	private LinearLayout loadingLayout;

	/**
	 * mDao对象
	 * **/
	private MDao mDao;

	private ImageView shopHeadIcon;

	private TextView shopNickName;

	private TextView shopWgcode;

	private TextView businessCategory;

	private TextView shopAddress;

	private TextView shopMap;

	/** 微店布局 **/
	private LinearLayout weidianLayout;

	/** 新品推荐列表布局 **/
	private RelativeLayout productLayout;
	/** 横向listView 实现滚动 **/
	private HorizontalListView newProductListView;

	/** 无内容界面 **/
	private TextView newProductNoContent;

	private LinearLayout addFriendLayout;

	private CheckBox addFriendCheckBox;

	private Button attentionButton;

	private Button addFriendButton;

	private LinearLayout previewDiscountLayout;

	/** 详情对象 **/
	private ShopDetail shopDetail;

	/** 关注过来的商家实体类 **/
	private MShop mshop;

	/** 联系人 **/
	private MContact shopManager;

	/**
	 * Holds the "obj" intent extra, which may be null. It is only forwarded, unchanged, in the
	 * follow request.
	 */
	private String code;

	/** 商品参数 **/
	private ArrayList<SmartShopProductListItem> productList;

	/** 商品适配器 **/
	private ShopDetailProductAdapter productAdapter;

	/** 拼接的地址 **/
	private String mAddress = "";

	/** 区域名称表操作 **/
	private ProvinceCityZoneDao areaDao;

	/** 右边菜单 **/
	private StoreInfoOperationPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before handlerIntent runs, because the request callback calls initData,
		// which writes to them.
		setAContentView(R.layout.act_storeinfo);
		mDao = new MDao(GGApplication.getInstance());
		areaDao = new ProvinceCityZoneDao(GGApplication.getInstance());
		initView();
		handlerIntent();
	}

	private void handlerIntent() {
		// Without an MShop extra the screen closes before any request is sent.
		mshop = (MShop) getIntent().getSerializableExtra("mshop");
		code = getIntent().getStringExtra("obj");
		if (mshop == null) {
			finish();
			return;
		}

		// The attention value is captured before the request, so the save decision in the callback
		// uses the state the screen opened with.
		final int isAttentionMShop = mshop.getAttention();

		GGHttpApi.loadShopInfo(mshop.getDealerRefrenceId(), new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					shopDetail = (ShopDetail) data;
					//用店铺详情更新店铺实体
					mshop = shopDetail.toMShop(mshop, JSON.toJSONString(shopDetail));
					//如果之前就是关注了的情况，就保存到本地
					if (isAttentionMShop == 1) {
						// Only a shop that was already followed is stored locally. An unfollowed
						// shop is stored only after attentionShop succeeds.
						mDao.saveMShop(mshop);
					}
					initData();
				} else {
					// A request that succeeds with no details closes the screen, as a failed load does.
					finish();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(String message, Exception e) {
				// Failure and error are handled alike: the message is toasted and the screen
				// closes.
				showShortToast(message);
				finish();
			}

			@Override
			public void onError(String message, Exception e) {
				showShortToast(message);
				finish();
			}
		});
	}

	private void initView() {

		/** 加Loading=================================== **/
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// The loading layer stays visible until initData hides it.
		loadingLayout.setVisibility(View.VISIBLE);

		shopWgcode = (TextView) findViewById(R.id.shop_wgcode);

		/** 一 店铺信息===================================**/
		shopHeadIcon = (ImageView) findViewById(R.id.shop_headIcon);
		shopHeadIcon.setOnClickListener(this);

		shopNickName = (TextView) findViewById(R.id.shop_nickName);
		shopWgcode = (TextView) findViewById(R.id.shop_wgcode);
		businessCategory = (TextView) findViewById(R.id.shop_business_category_content);

		shopAddress = (TextView) findViewById(R.id.shop_address_content);
		shopMap = (TextView) findViewById(R.id.shop_address_map);
		shopMap.setOnClickListener(this);

		/** 二 特色业务===================================**/
		// 微店布局
		weidianLayout = (LinearLayout) findViewById(R.id.weidian_layout);

		/** 促销优惠布局 **/
		previewDiscountLayout = (LinearLayout) findViewById(R.id.preview_discount_layout);
		previewDiscountLayout.setOnClickListener(this);

		/** 三 推荐产品===================================**/
		productLayout = (RelativeLayout) findViewById(R.id.shop_newProduct_layout);
		productLayout.setOnClickListener(this);
		// 商品
		newProductListView = (HorizontalListView) findViewById(R.id.shop_newProduct_content);
		newProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//如果没关注 并且不是当前店铺的商家，则提示关注商家
				if (mshop.getAttention() != 1 && !GGApplication.getInstance().getUserId_2().equals(mshop.getUserId())) {
					showShortToast(R.string.toast_touch_attention);
				} else {
					//进入微店
					GGApplication.getInstance().startWShopHomeAct(ShopInfoActivity.this, mshop.getDealerRefrenceId());
				}
			}
		});

		/** 四 底部加关注===================================**/
		addFriendCheckBox = (CheckBox) findViewById(R.id.checkBox_addfriend);
		addFriendLayout = (LinearLayout) findViewById(R.id.add_friend_layout);

		// These are defaults shown before the data arrives: the checkbox row is visible and the
		// separate add-friend button is hidden. initData overrides both.
		addFriendLayout.setVisibility(View.VISIBLE);

		attentionButton = (Button) findViewById(R.id.attention_button);
		attentionButton.setOnClickListener(this);
		addFriendButton = (Button) findViewById(R.id.addfriend_button);
		addFriendButton.setVisibility(View.GONE);
		addFriendButton.setOnClickListener(this);

	}

	private void initData() {
		loadingLayout.setVisibility(View.GONE);
		// With no dealerShop, the logo, name, category, address and product sections stay as laid
		// out. The attention and friend logic after this block still runs.
		if (shopDetail.dealerShop != null) {

			/** 一 店铺信息===================================**/
			String urlImg = GGApplication.getInstance().getImageUrl(shopDetail.dealerShop.shopLogo);
			UrlImageManeger.loadImg(shopHeadIcon, urlImg, R.drawable.ic_shop_default_header);
			if (StrUtil.isEmpty(shopDetail.dealerShop.shopName)) {
				shopNickName.setText("");
			} else {
				shopNickName.setText(shopDetail.dealerShop.shopName);
			}

			List<DealerShopCategory> categroyList = shopDetail.dealerShop.dealerShopCategorys;
			String category = "";
			// Joins dealName values with commas, adding a comma only once category is non-empty.
			// For example, names "A", "B", "C" give "A,B,C".
			if (categroyList != null && categroyList.size() > 0) {
				for (int i = 0; i < categroyList.size(); i++) {
					if (StrUtil.isEmpty(category)) {
						category = category + categroyList.get(i).dealName;
					} else {
						category = category + "," + categroyList.get(i).dealName;
					}
				}
			}
			if (StrUtil.isEmpty(category)) {
				// "暂无" appears when the list is null or empty, or when every name is empty.
				businessCategory.setText("暂无");
			} else {
				businessCategory.setText(category);
			}

			// The address is the area name from the local area table followed by the street
			// address, joined with no separator. mAddress begins as "" and is appended to, and the
			// map click reuses it.
			if (!StrUtil.isEmpty(shopDetail.dealerShop.areaNo)) {
				mAddress = mAddress + areaDao.getAreaName(shopDetail.dealerShop.areaNo);
			}
			if (!StrUtil.isEmpty(shopDetail.dealerShop.address)) {
				mAddress = mAddress + shopDetail.dealerShop.address;
			}

			if (StrUtil.isEmpty(mAddress)) {
				shopAddress.setText("暂无");
				// The map link is hidden when there is no address to search for.
				shopMap.setVisibility(View.GONE);
			} else {
				shopAddress.setText(mAddress);
				shopMap.setVisibility(View.VISIBLE);
			}
			if (shopDetail.mobileUserm != null) {
				// The owner's user code is inserted into the frag_my_useraccount format string.
				shopWgcode.setText(String.format(getResources().getString(R.string.frag_my_useraccount), shopDetail.mobileUserm.getUserCode()));
			}
			shopWgcode.setTextColor(getResources().getColor(R.color.color_font_666));

			/** 二 微店===================================**/
			weidianLayout.setVisibility(View.VISIBLE);

			/** 三 推荐产品===================================**/
			ArrayList<SmartShopProductListItem> newProductList = new ArrayList<SmartShopProductListItem>();
			if (shopDetail.dealerShop != null) {
				productList = (ArrayList<SmartShopProductListItem>) shopDetail.dealerShop.productInfos;
				// At most three products are shown. A list of 5 passes items 0, 1 and 2. A list of
				// 3 or fewer, or null, goes to the adapter as is.
				if (productList != null && productList.size() > 3) {
					for (int i = 0; i < 3; i++) {
						System.out.println(productList.get(i).getProductImage());
						newProductList.add(productList.get(i));
					}
				} else {
					newProductList = productList;
				}
			}

			productAdapter = new ShopDetailProductAdapter(this, newProductList);
			newProductListView.setAdapter(productAdapter);
			newProductNoContent = (TextView) findViewById(R.id.shop_newProduct_noContent);

			// Visibility is decided from the full productList, not from the trimmed list.
			if (productList != null && productList.size() > 0) {
				newProductListView.setVisibility(View.VISIBLE);
				newProductNoContent.setVisibility(View.GONE);
			} else {
				newProductListView.setVisibility(View.GONE);
				newProductNoContent.setVisibility(View.VISIBLE);
			}

		}

		// Attention 0 shows "关注" and hides the right menu, which holds the unfollow action.
		// Attention 1 turns the button into "逛微店", shows the menu, hides the friend row and
		// unchecks it. Any other value leaves these views untouched.
		if (mshop.getAttention() == 0) {
			attentionButton.setText("关注");
			attentionButton.setVisibility(View.VISIBLE);
			setRightTextVisible(View.GONE);

		} else if (mshop.getAttention() == 1) {
			attentionButton.setText("逛微店");
			setRightTextVisible(View.VISIBLE);
			addFriendLayout.setVisibility(View.GONE);
			addFriendCheckBox.setChecked(false);
			attentionButton.clearAnimation();
		}

		// The owner is looked up in the local contacts by user code. shopManager stays null if
		// there is no code or no match.
		if (shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode())) {
			shopManager = mDao.findMContactByCode(shopDetail.mobileUserm.getUserCode());
		}

		// An existing friend (flag 1) sees no friend controls. Otherwise an unfollowed shop shows
		// the checkbox row, so following also sends a friend request, while a followed shop shows
		// the separate add-friend button. Either way the checkbox starts checked.
		if (shopManager != null && shopManager.getFriendFlag() == 1) {
			addFriendLayout.setVisibility(View.GONE);
			addFriendCheckBox.setChecked(false);
		} else {
			if (mshop.getAttention() == 0) {
				addFriendLayout.setVisibility(View.VISIBLE);
				addFriendButton.setVisibility(View.GONE);
			} else {
				addFriendLayout.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.VISIBLE);
			}
			addFriendCheckBox.setChecked(true);
		}

		// The own-shop check runs last, so it overrides the settings above: the button opens the
		// micro shop, and the friend controls and the unfollow menu are hidden.
		if (shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode())) {
			// 如果是自己的店铺
			if (shopDetail.mobileUserm.getUserCode().equals(GGApplication.getInstance().getUserCode())) {
				attentionButton.setVisibility(View.VISIBLE);
				attentionButton.setText("逛微店");
				addFriendLayout.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.GONE);
				setRightTextVisible(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/** 一 店铺信息===================================**/
		/** 店铺头像 **/
		case R.id.shop_headIcon:
			if (shopDetail == null) break;
			ArrayList<String> picPaths = new ArrayList<String>();
			// The viewer opens only when a logo exists, with a single URL at index 0.
			if (!TextUtils.isEmpty(shopDetail.dealerShop.shopLogo)) {
				String imgUrl = GGApplication.getInstance().getImageUrl(shopDetail.dealerShop.shopLogo);
				picPaths.add(imgUrl);
				GGApplication.getInstance().showPic(this, 0, picPaths, false);
			}
			break;
		// 地址
		case R.id.shop_address_map:
			// Spaces are stripped from the combined address before it is passed to the map screen.
			GGApplication.getInstance().startMapAct(ShopInfoActivity.this, mAddress.replaceAll(" ", ""));
			break;

		/** 二 微店===================================**/
		/** 优惠促销 **/
		case R.id.preview_discount_layout:
			if (shopDetail != null && shopDetail.mobileUserm != null && !StrUtil.isEmpty(shopDetail.mobileUserm.getUserCode())) {

				/** 如果已经关注了，就获取当前的code值**/
				if (mshop.getAttention() == 1) {
					GGApplication.getInstance().previewWebView(ShopInfoActivity.this, GGHttpApi.getShopNewsURL(mshop.getDealerRefrenceId()), false, null);
					/** 如果没有关注，就获取从shopDetail中获取code值**/
				} else {
					GGApplication.getInstance().previewWebView(ShopInfoActivity.this, GGHttpApi.getShopNewsURL(shopDetail.dealerShop.refrenceId), false, null);
				}
			}


			break;

		/** 推荐商品 **/
		case R.id.shop_newProduct_layout:

			// This uses the same follow-or-owner rule as a product tap in the horizontal list.
			if (mshop.getAttention() != 1 && !GGApplication.getInstance().getUserId_2().equals(mshop.getUserId())) {
				showShortToast(R.string.toast_touch_attention);
			} else {
				GGApplication.getInstance().startWShopHomeAct(ShopInfoActivity.this, mshop.getDealerRefrenceId());
			}
			break;

		/** 三 底部加关注===================================**/
		case R.id.attention_button:
			if (shopDetail == null) break;
			String userCode = null;  // 该用户的消费编码
			if (shopDetail.mobileUserm != null) {
				userCode = shopDetail.mobileUserm.getUserCode();
			}
			/** 如果用户的消费编码与本地消费编码相等 **/
			if (GGApplication.getInstance().getUserCode().equals(userCode)) {
				GGApplication.getInstance().startWShopHomeAct(ShopInfoActivity.this, shopDetail.dealerShop.refrenceId);

				/** 没有关注 **/
			} else {
				if (mshop.getAttention() == 0) {
					// The friend request is sent silently (isToast false) before the follow
					// request. The two asynchronous requests are independent, and either may fail
					// alone.
					if (addFriendCheckBox.isChecked()) {
						addFriend(false);
					}
					if (shopDetail.dealerShop != null) {
						attentionShop(shopDetail.dealerShop.refrenceId, shopDetail.dealerShop.userMobile, shopDetail.dealerShop.shopName);
					}

					/** 已经关注,就进店铺主页 **/
				} else if (mshop.getAttention() == 1) {
					GGApplication.getInstance().startWShopHomeAct(ShopInfoActivity.this, shopDetail.dealerShop.refrenceId);
				}

			}
			break;

		case R.id.addfriend_button:
			// The explicit add-friend button sends the request with a confirmation toast.
			addFriend(true);
			break;

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// ===================================Title菜单===================================
	@Override
	public void initTitleBar() {
		setTitle("详细资料");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		// The right-hand icon opens the unfollow menu. initData and attentionShop toggle its
		// visibility.
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	// 右边菜单
	@Override
	public void onRightClick() {
		// The popup is built on first use and then reused. A second right click while it shows
		// dismisses it.
		if (menuWindow == null) {
			menuWindow = new StoreInfoOperationPopupWindow(ShopInfoActivity.this);
		}
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			// The popup is anchored to the R.id.main view at the bottom centre.
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	// 关注 商家
	public void attentionShop(String uid, String mobile, final String shopName) {

		// The progress dialog is closed on every path: no network, success, failure and error.
		showProgressDialog();

		if (!AppUtil.isNetworkAvailable(this)) {
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		} else {
			// Sends the shop id, a fixed 1, the intent's code, the mobile number and the shop
			// name.
			GGHttpApi.attentionShop(uid, 1, code, mobile, shopName, new ClientCallback() {

				@Override
				public void onProgress(int bytesWritten, int totalSize) {

				}

				@Override
				public void onSuccess(Object data) {
					try {
						closeProgressDialog();
						// On success the shop is marked followed and saved locally. The controls
						// switch to the followed state, as in initData's attention 1 branch, but
						// the checkbox is not cleared here.
						mshop.setAttention(1);
						mDao.saveMShop(mshop);
						attentionButton.setText("逛微店");
						setRightTextVisible(View.VISIBLE);
						addFriendLayout.setVisibility(View.GONE);

						if (shopDetail.mobileUserm != null) {
							// A stored contact's friend flag is kept, defaulting to 0, so
							// refreshing the owner's contact record does not reset the friendship.
							MContact mContact = mDao.findMContactByCode(shopDetail.mobileUserm.getUserCode());
							int friendFlag = 0;
							if (mContact != null) {
								friendFlag = mContact.getFriendFlag();
							}
							mContact = shopDetail.mobileUserm.toMContact(mContact, friendFlag);
							mDao.saveMContact(mContact);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}

				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
			});
		}
	}

	// 取消关注商家
	public void cancleAttentionShop(String uid) {
		showProgressDialog();

		if (!AppUtil.isNetworkAvailable(this)) {
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		} else {
			GGHttpApi.cancleAttentionShop(uid, 1, new ClientCallback() {

				@Override
				public void onProgress(int bytesWritten, int totalSize) {

				}

				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					// A successful unfollow deletes the local shop record and closes the screen.
					mDao.deleteMShop(mshop);
					finish();
				}

				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}

				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
			});
		}
	}

	private void addFriend(final boolean isToast) {
		// Without owner data, nothing is sent and no message is shown.
		if (shopDetail.mobileUserm == null) {
			return;
		}
		// The contact is built with no existing record and friend flag 0. Only its uid goes into
		// the request, and the contact is saved locally only after the server accepts it.
		final MContact contact = shopDetail.mobileUserm.toMContact(null, 0);

		ArrayList<String> friends = new ArrayList<String>();
		friends.add(contact.getUid());
		GGHttpApi.executeFriends(friends, new ClientCallback() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess(Object data) {
				try {
					mDao.saveMContact(contact);
					if (isToast) {
						showShortToast(R.string.toast_request_sended);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message, Exception e) {
				// Failure and error only toast the message; no local state is changed.
				showShortToast(message);
			}

			@Override
			public void onError(String message, Exception e) {
				showShortToast(message);
			}
		});
	}

	/**
	 * 取消关注菜单
	 ***/
	private class StoreInfoOperationPopupWindow extends BasePopupWindow {

		/**
		 * Builds the unfollow confirmation: a title, one "不再关注" button that unfollows by
		 * dealerShop.refrenceId once details are loaded, and a cancel entry.
		 */
		public StoreInfoOperationPopupWindow(Activity context) {
			super(context);
			addTitle("取消关注后，您将不再收到该商家推送的动态信息了");
			addBottomBtnOnly("不再关注", -1, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shopDetail != null) {
						cancleAttentionShop(shopDetail.dealerShop.refrenceId);
					}
				}
			});
			addCancel();
		}
	}
}
