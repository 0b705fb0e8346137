/*
 * Searches products as the user types and shows the results in a paged list with pull-up loading.
 * When the "obj" extra holds a shop id, each query goes to that shop's product list; otherwise it
 * goes to a location-based product search using the app's longitude and latitude. Every text
 * change resets to page 1 and starts a request, and load-more asks for the next page. Both paths
 * share one result list, page counter and total. A sequence number stamped on each request lets
 * only the newest reply change the screen, so fast typing cannot mix results from older queries.
 */
package com.cydelin.android.yg.shop.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.shopping.adapter.ProductListAdapter;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *微店-带有返回搜索界面
 *
 */
public class SearchProductListActivity extends BaseActivity implements RefreshLoadHandler,View.OnClickListener,TextWatcher{

	
	private ClearEditText			mClearEditText;
	private TextView 					mCancel;
    private LinearLayout    mSearchLayout;
    private ListView mListView;
    /**
     * Loaded results. The list is null until the first non-empty page arrives, is cleared on each
     * page-1 success, and is extended by later pages.
     */
    private ArrayList<WShopProductListEntity> list;
    private ProductListAdapter adapter;
    private ListViewFrameLayout mListViewFrameLayout;
    private RequestHandle request;
    /**
     * Number of rows currently held, compared with total to decide whether load-more stays
     * enabled.
     */
    private long position;//已加载条数
    private TextView tvEmpty;
    private LinearLayout loading_layout;
    private RelativeLayout headerLayout;
    private String keyword;
    private int currentPage = 1;
    private int total;
    private String wshopId;
    /**
     * Incremented by each request. Callbacks compare their captured copy against it and drop any
     * reply that is not from the newest request.
     */
    private int requestSeq;//最新请求序号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_product_list);
		// An empty or missing id selects the location-based search, both in fetchData and in the
		// adapter mode chosen in initView.
		wshopId = getIntent().getStringExtra("obj");
		initView();
	}
  
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * 加載數據
	 */
	private void fetchData() {
		if(StrUtil.isEmpty(wshopId)) {
			loadProductList();
		}else{
			loadShopHome();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// The header holds the loading panel and the empty-state text, so both scroll with the
		// list instead of covering it.
		headerLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.loading_layout_header, null);
		mListViewFrameLayout = (ListViewFrameLayout) findViewById(R.id.ptr_frame);
		mListViewFrameLayout.setPtrHandler(this);
		mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
		mClearEditText = (ClearEditText) findViewById(R.id.act_search_edit);
		mClearEditText.setHintTextColor(getResources().getColor(R.color.color_font_666));
		mCancel = (TextView) findViewById(R.id.act_search_cancel);
		mSearchLayout = (LinearLayout) findViewById(R.id.act_search_layout_list);
		mListView = (ListView) findViewById(R.id.mListView);
		// Adapter mode 1 is paired with the location-based search and 0 with the shop listing. The
		// list is still null here and is handed over later through setList.
		if(StrUtil.isEmpty(wshopId)) {
			adapter = new ProductListAdapter(this, list,1);
		}else{
			adapter = new ProductListAdapter(this, list,0);
		}
		mListView.addHeaderView(headerLayout);
		mListView.setAdapter(adapter);
		mCancel.setOnClickListener(this);
		mClearEditText.addTextChangedListener(this);

		loading_layout = (LinearLayout) headerLayout.findViewById(R.id.loading_layout);
		loading_layout.setBackgroundResource(R.color.color_page_bg);
		loading_layout.setVisibility(View.VISIBLE);
		tvEmpty = (TextView) headerLayout.findViewById(R.id.tvEmpty);
		tvEmpty.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
        // Clearing the box only hides the results: keyword keeps its last value and no request is
        // sent. Any other change restarts from page 1 with the new text, so each keystroke issues
        // a request.
        if (TextUtils.isEmpty(s.toString())) {
            mSearchLayout.setVisibility(View.GONE);
        } else {
            keyword = s.toString();
            onRefresh();
			mSearchLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_search_cancel:
			// Cancel and back both report RESULT_OK before closing, so the caller sees the same
			// result either way.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onRightClick() {
		
	}

	@Override
	public void initTitleBar() {
		setTitleBarVisible(View.GONE);
	}
	/**
	 * 获取店铺商品列表
	 *
	 */
    private void loadShopHome(){
    	// Capturing seq before the call ties this callback to this request. A later refresh or
    	// load-more increments requestSeq and makes this reply stale.
    	final int seq = ++requestSeq;
    	GGHttpApi.listShopHome(wshopId,keyword, currentPage, new ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				// Every outcome of the latest request drops the stored request handle and ends the
				// refresh and load-more spinners. Replies to older requests are ignored.
				if (seq != requestSeq) {
					return;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				// On page 1 the old rows are dropped before the new ones are added, so a new
				// search replaces the results; later pages append.
				if (currentPage == 1 && list != null && list.size() > 0) {
					list.clear();
				}
				WShopProductListResponse response = (WShopProductListResponse) data;
				total = response.getTotal();// 记录数
				List<WShopProductListEntity> moreList = response.getRows();
				if (moreList != null && moreList.size() > 0) {
					if (list == null) {
						list = new ArrayList<WShopProductListEntity>();
					}
					list.addAll(moreList);
				}
				// When rows are present, position is updated and load-more is re-evaluated. When
				// there are none, the empty or null list is still passed to the adapter and the
				// no-data text appears.
				if (list != null && list.size() > 0) {
					position = list.size();
					setListViewAttr();
					adapter.setList(list);
					tvEmpty.setVisibility(View.GONE);
				} else {
					adapter.setList(list);
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(
							R.string.not_find_data));
				}
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String code, Exception e) {
				if (seq != requestSeq) {
					return;
				}
				if (currentPage > 1) {
					currentPage--;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(code);
				// The error text appears only when nothing is listed (list null or empty). Rows
				// from earlier pages stay visible and only the toast reports the failure.
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(
							R.string.load_failed));
				}
			}
			
			@Override
			public void onError(String code, Exception e) {
				if (seq != requestSeq) {
					return;
				}
				if (currentPage > 1) {
					currentPage--;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(code);
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(
							R.string.load_failed));
				}
				
			}
		}, this);

    }
	private void loadProductList(){
		// Uses the same request sequencing and list handling as loadShopHome, but queries products
		// near the app's stored coordinates with a fixed 0 argument and shows a different error
		// text.
		final int seq = ++requestSeq;
		GGHttpApi.getWShopProductList(GGApplication.getInstance().getLongitude(),GGApplication.getInstance().getLatitude(), 0,keyword, currentPage, new ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				if (seq != requestSeq) {
					return;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				if (currentPage == 1 && list != null && list.size() > 0) {
					list.clear();
				}
				WShopProductListResponse response = (WShopProductListResponse) data;
				total = response.getTotal();// 记录数
				List<WShopProductListEntity> moreList = response.getRows();
				if (moreList != null && moreList.size() > 0) {
					if (list == null) {
						list = new ArrayList<WShopProductListEntity>();
					}
					list.addAll(moreList);
				}
				if (list != null && list.size() > 0) {
					position = list.size();
					setListViewAttr();
					adapter.setList(list);
					tvEmpty.setVisibility(View.GONE);
				} else {
					adapter.setList(list);
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(
							R.string.not_find_data));
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String code, Exception e) {
				if (seq != requestSeq) {
					return;
				}
				if (currentPage > 1) {
					currentPage--;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(code);
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(R.string.loaderror));
				}
			}

			@Override
			public void onError(String code, Exception e) {
				if (seq != requestSeq) {
					return;
				}
				if (currentPage > 1) {
					currentPage--;
				}
				setRequest(null);
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(code);
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(R.string.loaderror));
				}
			}
		}, this);
	}	
	
	/**
	 * 刷新
	 */
	private void onRefresh() {
		// Showing the header's loading panel and hiding the empty text gives immediate feedback
		// until a callback hides the panel.
		currentPage = 1;
		loading_layout.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		fetchData();
	}

	/**
	 * 上拉加载更多
	 */
	private void onLoadMore() {
		// The page is bumped before the request and rolled back if it fails, so the next
		// load-more asks for the same page again.
		++currentPage;
		fetchData();
	}
	
	/**
	 * 完成刷新
	 */
	private void loadRefreshComplete(){
		// Both spinners end together because one completion path serves refresh and load-more
		// replies alike.
		mListViewFrameLayout.refreshComplete();
		mListViewFrameLayout.loadMoreComplete();
	}
	/**
	 * 设置上拉刷新属性
	 */
	private void setListViewAttr(){
		// For example, a total of 25 with 20 rows loaded keeps load-more on. Once the next page
		// brings position to 25, load-more is turned off.
		if(total<=position){
			mListViewFrameLayout.setEnablePullLoadMore(false);
		}else{
			mListViewFrameLayout.setEnablePullLoadMore(true);
		}
	}
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Returning false declines every pull-down gesture, so new searches start only from text
		// changes.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// These panels are hidden here, but onRefresh shows the loading panel again right away.
		loading_layout.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		onRefresh();
		
	}

	@Override
	public void onLoadBegin() {
		// Pull-up loading is available only while setListViewAttr leaves it enabled, that is,
		// while total exceeds the rows held.
		onLoadMore();
	}
	
	public RequestHandle getRequest() {
		return request;
	}

	public void setRequest(RequestHandle request) {
		this.request = request;
	}
}
