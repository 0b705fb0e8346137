/*
 * Runs the shop home screen: a pull-to-refresh product list whose header holds an ad carousel and
 * an eight-slot category grid, under a title bar with search, scan and cart entries. On creation
 * it first shows the ad, category and product JSON cached in the application object, then asks the
 * location client for a fix. Each location callback may save new coordinates and then calls
 * fetchData, which requests products at once and ads and categories 100 ms later. Product requests
 * read the saved coordinates when they are sent, so a refresh goes through location first.
 * Refresh, load-more and the request callbacks all share currentPage, list and total.
 */
package com.cydelin.android.yg.shopping.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.entity.WShopCategory;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.ge.http.bean.WShopCategoryResponse;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.DrawableCenterTextView;
import com.cydelin.android.yg.entity.AdEntity;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.AdEntityResponse;
import com.cydelin.android.yg.shopping.adapter.ProductListAdapter;
import com.cydelin.android.yg.utils.MapUtils;
import com.cydelin.android.yg.widget.CircleImageView;
import com.cydelin.android.yg.widget.ImageIndicatorView;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class ShoppingFragment extends BaseFragment implements RefreshLoadHandler, View.OnClickListener {
	/**
	 * Carousel inside the list header; it stays hidden until refreshAdvertisement finds ad rows.
	 */
	private ImageIndicatorView imageIndicatorView;
	/**
	 * Last ad rows from the cache or the network; carousel clicks index into it by position.
	 */
	private List<AdEntity> indicatorList;
	private ListViewFrameLayout mListViewFrameLayout;
	private ListView mListView;
	private LinearLayout headerLayout;
	/**
	 * Product rows shown by the adapter; null until the cache or a first successful page fills it.
	 * Page 1 replaces its contents and later pages append to it.
	 */
	private ArrayList<WShopProductListEntity> list;
	private ProductListAdapter adapter;
	/**
	 * 1-based page for the next product request. Refresh resets it to 1, load-more increments it,
	 * and a failed request for a later page rolls it back.
	 */
	private int currentPage = 1;
	private TextView tvEmpty, right_number;
	/**
	 * Number of product rows loaded so far, compared with total to decide whether load-more stays
	 * enabled.
	 */
	private long position;
	/**
	 * Total row count reported by the last successful product response.
	 */
	private int total;
	/**
	 * Header widgets for the category grid: eight clickable slots, their loading and container
	 * layouts.
	 */
	private LinearLayout bottomTategorylayout, topTategorylayout, category1,
			category2, category3, category4, category5, category6, category7,
			category8, loading_layout, categoryRootLayout;
	private TextView categoryLabel1, categoryLabel2, categoryLabel3,
			categoryLabel4, categoryLabel5, categoryLabel6, categoryLabel7,
			categoryLabel8;
	private CircleImageView categoryIcon1, categoryIcon2, categoryIcon3,
			categoryIcon4, categoryIcon5,categoryIcon6, categoryIcon7, categoryIcon8;
	/**
	 * Category rows from the cache or the network; the first eight fill the grid slots.
	 */
	private List<WShopCategory> categoryList;
	/** 搜索 **/
	private ClearEditText titlebar_edit;
	private DrawableCenterTextView titlebar_left;
	private DrawableCenterTextView titlebar_right;

	/***********************
	 * 定位
	 *************************************/
	private LocationClient mLocationClient = null;
	/**
	 * Last location delivered to the listener, null when the client reported no fix.
	 */
	private BDLocation mBDlocation;
	/**
	 * Registered with the client once in initLocationClient.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * Decides whether to overwrite the saved coordinates, then always calls fetchData, with or
	 * without a fix, so each started location request ends in a full reload.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			mBDlocation = location;
			// A fix was delivered; a null location takes the else branch below.
			if (location != null) {
				double newLatitude = location.getLatitude();
				double newLongitude = location.getLongitude();
				// 上次定位的数据
				String oldLatitude = GGApplication.getInstance().getLatitude();
				String oldLongitude = GGApplication.getInstance().getLongitude();
				// 没有上次定位
				if ((StrUtil.isEmpty(oldLatitude) && StrUtil
						.isEmpty(oldLongitude))) {
					GGApplication.getInstance().saveLocation(
							String.valueOf(newLatitude),
							String.valueOf(newLongitude));
				} else {
					// 距离大于5000则更新保存的位置
					if (MapUtils.getDistance(newLatitude, newLongitude,
							Double.parseDouble(oldLatitude),
							Double.parseDouble(oldLongitude)) > 5000) {
						GGApplication.getInstance().saveLocation(
								String.valueOf(newLatitude),
								String.valueOf(newLongitude));
						
					}

				}
				// Stops the client only after a real fix; on a null location it is left running.
				// onRefresh restarts it through startLocation.
				stopLocation();
			} else {
				// With no fix, both saved coordinates are set to null and the user is told by a
				// toast.
				GGApplication.getInstance().saveLocation(null, null);
				((BaseActivity) getActivity()).showShortToast(R.string.toast_no_location);

			}
			// Runs for both branches, so products, ads and categories reload whether or not a fix
			// arrived.
			fetchData();
		}
	}

	/**
	 * Order matters: the header is inflated before initView, which looks up header views; the
	 * cache is shown before location starts, so the screen has content while the first fix is
	 * pending.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_gg, container, false);
		// Inflated without a parent because it is added to the list as a header in initView.
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_header_gg, null);
		initView();
		// 加载缓存数据
		loadCacheData();
		// 初始化定位
		initLocationClient();
		startLocation();
		return rootView;
	}

	/**
	 * 加载缓存数据
	 */
	private void loadCacheData() {
		// Any parse or lookup failure is caught and printed, which also skips the steps after it.
		// For example, bad cached ad JSON leaves the cached categories and products unshown.
		try {
			String ggAdvertisementJson = GGApplication.getInstance()
					.getAdvertisementJson();
			if (!StrUtil.isEmpty(ggAdvertisementJson)) {
				AdEntityResponse advertisementRes = JSON.parseObject(
						ggAdvertisementJson, AdEntityResponse.class);
				refreshAdvertisement(advertisementRes);
			}
			String ggCategoryJson = GGApplication.getInstance()
					.getCategoryJson();
			if (!StrUtil.isEmpty(ggCategoryJson)) {
				WShopCategoryResponse categoryRes = JSON.parseObject(
						ggCategoryJson, WShopCategoryResponse.class);
				refreshCategory(categoryRes);
			}
			// Reads its own cached product JSON and hides the loading row.
			refreshProductList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initFragmentTitle() {
		// The search field acts as a button that opens the search screen with a null argument. The
		// left button opens the capture screen, and the right one opens the cart. right_number is
		// the cart badge that setCartNum fills.
		titlebar_edit = (ClearEditText) rootView
				.findViewById(R.id.titlebar_edit);
		titlebar_edit.setHintWithDrawable(getActivity(), "请输入搜索关键字");
		titlebar_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GGApplication.getInstance().startSearchProductListAct(
						getActivity(), null);
			}
		});
		titlebar_left = (DrawableCenterTextView) rootView
				.findViewById(R.id.titlebar_left);
		titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GGApplication.getInstance().startCaptureAct(getActivity());
			}
		});
		titlebar_right = (DrawableCenterTextView) rootView
				.findViewById(R.id.titlebar_right);
		titlebar_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GGApplication.getInstance().startMyCartAct(getActivity());
			}
		});
		right_number = (TextView) rootView.findViewById(R.id.right_number);
	}

	/**
	 * Needs rootView and headerLayout inflated beforehand. It wires the title bar, the
	 * pull-to-refresh frame, the header widgets and the adapter.
	 */
	private void initView() {
		// 初始化标题栏
		initFragmentTitle();
		mListViewFrameLayout = (ListViewFrameLayout) rootView
				.findViewById(R.id.ptr_frame);
		// The fragment is its own refresh handler: checkCanDoRefresh, onRefreshBegin and
		// onLoadBegin below.
		mListViewFrameLayout.setPtrHandler(this);
		mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
		mListView = (ListView) rootView.findViewById(R.id.mListView);
		imageIndicatorView = (ImageIndicatorView) headerLayout
				.findViewById(R.id.indicate_view);
		// Hidden until refreshAdvertisement finds rows, so an empty carousel takes no space.
		imageIndicatorView.setVisibility(View.GONE);
		imageIndicatorView
				.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

					@Override
					public void OnItemClick(View view, int position) {
						// Carousel images are built from indicatorList in order, so position picks
						// the same row. A row without productId opens a web preview of the full
						// imgLink URL; otherwise it opens the product detail with productId and
						// shopId.
						if (indicatorList != null && indicatorList.size() > 0) {
							AdEntity entity = indicatorList.get(position);
							if (entity != null) {
								if (StrUtil.isEmpty(entity.productId)) {
									GGApplication
											.getInstance()
											.previewWebView(
													getActivity(),
													GGApplication
															.getInstance()
															.getFullUrl(
																	entity.imgLink),
													true, null);
								} else {
									GGApplication
											.getInstance()
											.startWShopProductDetailAct(
													getActivity(),
													entity.productId,
													entity.shopId);
								}
							}

						}

					}
				});
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headerLayout);
		// list may still be null here; each later load hands the current list to the adapter
		// through setList.
		adapter = new ProductListAdapter(getActivity(), list, 1);
		mListView.setAdapter(adapter);
		loading_layout = (LinearLayout) headerLayout
				.findViewById(R.id.loading_layout);
		// Shown until the first product response or the cached-list read hides it.
		loading_layout.setVisibility(View.VISIBLE);
		tvEmpty = (TextView) headerLayout.findViewById(R.id.tvEmpty);
		tvEmpty.setVisibility(View.GONE);
		/***************************** 商品分类 *********************************/
		// 分类
		category1 = (LinearLayout) headerLayout.findViewById(R.id.category1);
		category1.setOnClickListener(this);
		category2 = (LinearLayout) headerLayout.findViewById(R.id.category2);
		category2.setOnClickListener(this);
		category3 = (LinearLayout) headerLayout.findViewById(R.id.category3);
		category3.setOnClickListener(this);
		category4 = (LinearLayout) headerLayout.findViewById(R.id.category4);
		category4.setOnClickListener(this);
		category5 = (LinearLayout) headerLayout.findViewById(R.id.category5);
		category5.setOnClickListener(this);
		category6 = (LinearLayout) headerLayout.findViewById(R.id.category6);
		category6.setOnClickListener(this);
		category7 = (LinearLayout) headerLayout.findViewById(R.id.category7);
		category7.setOnClickListener(this);
		category8 = (LinearLayout) headerLayout.findViewById(R.id.category8);
		category8.setOnClickListener(this);

		categoryIcon1 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon1);
		categoryIcon2 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon2);
		categoryIcon3 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon3);
		categoryIcon4 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon4);
		categoryIcon5 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon5);
		categoryIcon6 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon6);
		categoryIcon7 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon7);
		categoryIcon8 = (CircleImageView) headerLayout
				.findViewById(R.id.categoryicon8);

		categoryLabel1 = (TextView) headerLayout
				.findViewById(R.id.categorylabel1);
		categoryLabel2 = (TextView) headerLayout
				.findViewById(R.id.categorylabel2);
		categoryLabel3 = (TextView) headerLayout
				.findViewById(R.id.categorylabel3);
		categoryLabel4 = (TextView) headerLayout
				.findViewById(R.id.categorylabel4);
		categoryLabel5 = (TextView) headerLayout
				.findViewById(R.id.categorylabel5);
		categoryLabel6 = (TextView) headerLayout
				.findViewById(R.id.categorylabel6);
		categoryLabel7 = (TextView) headerLayout
				.findViewById(R.id.categorylabel7);
		categoryLabel8 = (TextView) headerLayout
				.findViewById(R.id.categorylabel8);
		categoryRootLayout = (LinearLayout) headerLayout
				.findViewById(R.id.category_layout);
		// The whole category area stays hidden until refreshCategory finds rows.
		categoryRootLayout.setVisibility(View.GONE);

		topTategorylayout = (LinearLayout) headerLayout
				.findViewById(R.id.categorylayout_top);
		bottomTategorylayout = (LinearLayout) headerLayout
				.findViewById(R.id.categroylayout_bottom);

	}

	/**
	 * The cart count is fetched one second after each resume through a Handler on the main thread.
	 * onPageStart pairs with onPageEnd in onPause under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				setCartNum();
			}

		}, 1000);
		MobclickAgent.onPageStart("GGFragment");
	}

	// 设置购物车数量
	public void setCartNum() {
		// Parses the response's string form as an int and writes it to the badge. The badge is
		// shown only for a count above zero, so 0 hides it.
		GGHttpApi.findCartNum(new ClientCallback() {
			@Override
			public void onSuccess(Object response) {
				int cartNum = Integer.parseInt(response.toString());
				right_number.setText(Integer.toString(cartNum));
				if (cartNum > 0) {
					right_number.setVisibility(View.VISIBLE);
				} else {
					right_number.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
				}
			}

			@Override
			public void onError(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
				}
			}

			@Override
			public void onProgress(int progress, int max) {

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GGFragment");
	}

	/**
	 * Starts three independent requests. The product list goes first; ads and categories are each
	 * posted 100 ms later. Each callback updates only its own part of the screen, so they may
	 * finish in any order.
	 */
	@Override
	public void fetchData() {
		loadProductList();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadIndicatorList();
			}

		}, 100);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadCategoryList();
			}

		}, 100);
	}

	@Override
	public void initTitle() {

	}

	/**
	 * Resets to page 1 and re-locates instead of loading directly. The location callback then
	 * calls fetchData, so the page-1 request uses any newly saved coordinates.
	 */
	private void onRefresh() {
		currentPage = 1;
		startLocation();
	}

	/**
	 * Increments before loading, and loadProductList captures the new value. For example, page 2
	 * becomes 3; if page 3 fails, the failure callback sets it back to 2.
	 */
	private void onLoadMore() {
		currentPage++;
		loadProductList();
	}

	/**
	 * Slot n (1 to 8) passes n - 1, the same index that appendCategoryLayout used to fill that
	 * slot from categoryList.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category1:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 0);
			break;
		case R.id.category2:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 1);
			break;
		case R.id.category3:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 2);
			break;
		case R.id.category4:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 3);
			break;
		case R.id.category5:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 4);
			break;
		case R.id.category6:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 5);
			break;
		case R.id.category7:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 6);
			break;
		case R.id.category8:
			GGApplication.getInstance().startProductFilterAct(getActivity(), 7);
			break;
		}
	}

	/***************************** 广告*********************/
	/**
	 * 加载幻灯片
	 */
	private void loadIndicatorList() {
		// On success the response is cached as JSON, so the next start can show it through
		// loadCacheData. On failure or error the carousel keeps its last state: visible if earlier
		// rows exist, otherwise hidden.
		GGHttpApi.getWShopAdvertisement(new ClientCallback() {

			@Override
			public void onSuccess(Object response) {
				if (isAdded()) {
					AdEntityResponse advertisementRes = (AdEntityResponse) response;
					GGApplication.getInstance().saveAdvertisementJson(
							JSON.toJSONString(advertisementRes));
					refreshAdvertisement(advertisementRes);
				}

			}

			@Override
			public void onFailure(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
					if (indicatorList != null && indicatorList.size() > 0) {
						imageIndicatorView.setVisibility(View.VISIBLE);
					} else {
						imageIndicatorView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
					if (indicatorList != null && indicatorList.size() > 0) {
						imageIndicatorView.setVisibility(View.VISIBLE);
					} else {
						imageIndicatorView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onProgress(int progress, int max) {

			}
		});
	}

	/**
	 * 刷新幻灯
	 */
	private void refreshAdvertisement(AdEntityResponse advertisementRes) {
		// A null response is ignored and changes nothing. The carousel height is a third of the
		// screen width; for example, a 1080 px wide screen gives 360 px. Finally the current
		// product list is passed to the adapter again.
		if (advertisementRes != null) {
			indicatorList = advertisementRes.getRows();
			if (indicatorList != null && indicatorList.size() > 0) {
				imageIndicatorView.setVisibility(View.VISIBLE);
				List<String> imgUrls = new ArrayList<String>();
				for (int i = 0; i < indicatorList.size(); i++) {
					imgUrls.add(GGApplication.getInstance().getFullUrl(
							indicatorList.get(i).imgUrl));
				}
				imageIndicatorView.setIndicatorPathDrawables(imgUrls);
				LinearLayout.LayoutParams iamgeLp = (LinearLayout.LayoutParams) imageIndicatorView
						.getLayoutParams();
				iamgeLp.height = getActivity().getResources()
						.getDisplayMetrics().widthPixels / 3;
				imageIndicatorView.setLayoutParams(iamgeLp);
				imageIndicatorView.show();
			} else {
				imageIndicatorView.setVisibility(View.GONE);
			}
			adapter.setList(list);
		}
	}

	/**************************** 店铺分类 *********************************/
	/**
	 * 加载WShop分类
	 */
	private void loadCategoryList() {
		// Same pattern as the ads. Success caches the JSON and redraws the grid, and failure keeps
		// the grid visible only if earlier category rows exist.
		GGHttpApi.getWShopCategory(new ClientCallback() {

			@Override
			public void onSuccess(Object response) {
				if (isAdded()) {
					WShopCategoryResponse categoryRes = (WShopCategoryResponse) response;

					GGApplication.getInstance().saveCategoryJson(
							JSON.toJSONString(categoryRes));

					refreshCategory(categoryRes);

				}

			}

			@Override
			public void onFailure(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
					if (categoryList != null && categoryList.size() > 0) {

						categoryRootLayout.setVisibility(View.VISIBLE);
					} else {
						categoryRootLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(String msg, Exception exception) {
				if (isAdded()) {
					((BaseActivity) getActivity()).showShortToast(msg);
					if (categoryList != null && categoryList.size() > 0) {
						categoryRootLayout.setVisibility(View.VISIBLE);
					} else {
						categoryRootLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onProgress(int progress, int max) {

			}
		});
	}

	/**
	 * 刷新分类视图
	 */
	private void refreshCategory(WShopCategoryResponse categoryRes) {
		// A null response is ignored. An empty or missing row list hides the whole category area;
		// otherwise the slots are filled.
		if (categoryRes != null) {
			categoryList = categoryRes.getRows();
			if (categoryList != null && categoryList.size() > 0) {
				categoryRootLayout.setVisibility(View.VISIBLE);
				appendCategoryLayout();
			} else {
				categoryRootLayout.setVisibility(View.GONE);
			}
			adapter.setList(list);
		}
	}

	/**
	 * Only the first eight entries map to slots, and extra entries are skipped. With fewer entries
	 * the remaining slots keep their current icon and label; for example, five categories fill
	 * slots 1 to 5 and leave 6 to 8 untouched.
	 */
	private void appendCategoryLayout() {
		if (categoryList != null && categoryList.size() > 0) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (i == 0) {
					UrlImageManeger.loadImg(
							categoryIcon1,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel1.setText(categoryList.get(i).dealName);

				}
				if (i == 1) {
					UrlImageManeger.loadImg(
							categoryIcon2,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel2.setText(categoryList.get(i).dealName);

				}
				if (i == 2) {
					UrlImageManeger.loadImg(
							categoryIcon3,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel3.setText(categoryList.get(i).dealName);

				}
				if (i == 3) {
					UrlImageManeger.loadImg(
							categoryIcon4,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel4.setText(categoryList.get(i).dealName);

				}
			
				if (i == 4) {
					UrlImageManeger.loadImg(
							categoryIcon5,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel5.setText(categoryList.get(i).dealName);

				}
			
				if (i == 5) {
					UrlImageManeger.loadImg(
							categoryIcon6,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel6.setText(categoryList.get(i).dealName);

				}
				
				if (i == 6) {
					UrlImageManeger.loadImg(
							categoryIcon7,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel7.setText(categoryList.get(i).dealName);
				}
				
				if (i == 7) {
					UrlImageManeger.loadImg(
							categoryIcon8,
							GGApplication.getInstance().getFullUrl(
									categoryList.get(i).dealIcon),
							R.drawable.ic_category_default);
					categoryLabel8.setText(categoryList.get(i).dealName);
				}
			}
		}
	}

	/*************************** 商品列表 *********************************/
	private void loadProductList() {
		// Captures the page this request asks for. A success that arrives after currentPage has
		// changed is dropped; for example, a refresh resetting to 1 while page 3 is in flight
		// discards the page-3 result.
		final int requestPage = currentPage;
		// Longitude and latitude are read from the application at call time, so whatever the last
		// location callback saved is used.
		GGHttpApi.getWShopProductList(GGApplication.getInstance()
				.getLongitude(), GGApplication.getInstance().getLatitude(), 0,
				null, currentPage, new ClientCallback() {

					@Override
					public void onSuccess(Object response) {
						if (isAdded() && requestPage == currentPage) {
							loadRefreshComplete();
							loading_layout.setVisibility(View.GONE);
							WShopProductListResponse productListRes = (WShopProductListResponse) response;
							total = productListRes.getTotal();
							// Page 1 replaces the list and is the only page written to the cache.
							if (currentPage == 1) {
								if (list != null && list.size() > 0) {
									list.clear();
								}
								GGApplication.getInstance().saveGGProductListJson(JSON.toJSONString(productListRes));
							}
							List<WShopProductListEntity> moreList = productListRes
									.getRows();
							if (moreList != null && (moreList.size() > 0)) {
								if (list == null) {
									list = new ArrayList<WShopProductListEntity>();
								}
								list.addAll(moreList);
							}
							// position takes the new row count before setListViewAttr compares it
							// with total.
							if (list != null && (list.size() > 0)) {

								position = list.size();
								setListViewAttr();
								adapter.setList(list);
								tvEmpty.setVisibility(View.GONE);
							} else {
								// An empty result still reaches the adapter and shows the no-data
								// text.
								adapter.setList(list);
								tvEmpty.setVisibility(View.VISIBLE);
								tvEmpty.setText(getResources().getString(
										R.string.no_data));
							}

						}

					}

					@Override
					public void onFailure(String msg, Exception exception) {
						if (isAdded()) {
							loadRefreshComplete();
							loading_layout.setVisibility(View.GONE);
							((BaseActivity) getActivity()).showShortToast(msg);
							// Rolls back only when the failed request is still the current page
							// and beyond page 1, so the next load-more retries the same page.
							if (requestPage == currentPage && currentPage > 1) {
								currentPage--;
							}
							// The load-failed text appears only when no rows are on screen; rows
							// already shown stay as they are.
							if ((list != null && list.size() == 0)
									|| (list == null)) {
								tvEmpty.setVisibility(View.VISIBLE);
								tvEmpty.setText(getResources().getString(
										R.string.load_failed));
							}
						}
					}

					@Override
					public void onError(String msg, Exception exception) {
						if (isAdded()) {
							loadRefreshComplete();
							loading_layout.setVisibility(View.GONE);
							((BaseActivity) getActivity()).showShortToast(msg);
							if (requestPage == currentPage && currentPage > 1) {
								currentPage--;
							}
							if ((list != null && list.size() == 0)
									|| (list == null)) {
								tvEmpty.setVisibility(View.VISIBLE);
								tvEmpty.setText(getResources().getString(
										R.string.load_failed));
							}
						}
					}

					@Override
					public void onProgress(int progress, int max) {

					}
				}, getActivity());
	}

	/**
	 * 获取缓存数据
	 */
	private void refreshProductList() {
		// Hides the loading row whether or not a cache exists. A cached response with no rows
		// shows the load-failed text, and with no cache the list is left unchanged.
		loading_layout.setVisibility(View.GONE);
		String ggProductListJson = GGApplication.getInstance()
				.getGGProductListJson();
		if (!StrUtil.isEmpty(ggProductListJson)) {
			WShopProductListResponse wShopProductListRes = JSON.parseObject(
					ggProductListJson, WShopProductListResponse.class);
			list = (ArrayList<WShopProductListEntity>) wShopProductListRes
					.getRows();
			if ((list != null && list.size() == 0) || (list == null)) {
				tvEmpty.setVisibility(View.VISIBLE);
				tvEmpty.setText(getResources().getString(R.string.load_failed));
			}
			adapter.setList(list);
		}
	}

	/**
	 * 加载完成
	 */
	private void loadRefreshComplete() {
		// Ends both the refresh and the load-more indicators, whichever of them started the
		// request.
		mListViewFrameLayout.refreshComplete();
		mListViewFrameLayout.loadMoreComplete();
	}

	/**
	 * 设置上拉加载
	 */
	private void setListViewAttr() {
		// Load-more stays enabled while fewer rows are loaded than the server total. For example,
		// total 25 with 20 loaded keeps it on, and 25 loaded turns it off.
		if (total <= position) {
			mListViewFrameLayout.setEnablePullLoadMore(false);
		} else {
			mListViewFrameLayout.setEnablePullLoadMore(true);
		}
	}

	/**
	 * 百度定位初始化参数
	 */
	private void initLocationClient() {
		// 定位初始化
		mLocationClient = new LocationClient(getActivity());
		// Only configures the client and registers the listener once; startLocation and
		// stopLocation control when it runs.
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

	}

	/**
	 * Stops location updates when the fragment is no longer visible; the next refresh restarts
	 * them.
	 */
	@Override
	public void onStop() {

		// 停止时关闭定位
		stopLocation();

		super.onStop();
	}

	/**
	 * 开启定位
	 */
	private void startLocation() {
		// Starts the client if needed, then asks for a fix on every call, so each refresh requests
		// a new location even while the client is running. The null check covers calls made before
		// initLocationClient.
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 关闭定位
	 */
	private void stopLocation() {
		// Stops only a running client, so repeated calls from the listener and onStop are
		// harmless.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Uses the library's default test, which allows pull-down only when the content cannot scroll
	 * further up.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);

	}

	/**
	 * Hides the loading and empty rows so only the refresh indicator shows while the reload runs.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		loading_layout.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * Called by the frame when the user pulls up for more rows.
	 */
	@Override
	public void onLoadBegin() {
		onLoadMore();
	}

}
