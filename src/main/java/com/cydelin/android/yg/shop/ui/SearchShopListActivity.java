/*
 * Shows a search screen that lists shops near the device location matching the typed keyword,
 * fetched a page at a time. Each non-empty edit of the search box resets to page 1 and calls
 * loadSideList, which sends the stored coordinates, keyword and page number. Responses arrive
 * through the ClientCallback and are kept only when their sequence number still equals requestSeq,
 * so a slower reply to an older keyword cannot overwrite newer results. Load-more requests raise
 * currentPage and append rows; a failed page is undone so the same page is requested again.
 */
package com.cydelin.android.yg.shop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.WShopListResponse;
import com.cydelin.android.yg.shop.adapter.WShopListAdapter;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchShopListActivity extends BaseActivity implements RefreshLoadHandler, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener
{
	private LinearLayout mSearchLayout;
	private ClearEditText mClearEditText;
	private ListViewFrameLayout mListViewFrameLayout;
	private ListView mListView;
	private TextView mCancel;
	
    private WShopListAdapter mAdapter;
    private TextView tvEmpty;
    private LinearLayout loading_layout;
    /**
     * Stays null until the first response that has rows, so every use checks for null; the adapter
     * also receives null at creation.
     */
    private ArrayList<WShopListEntity> list;//列表的返回数据
    
    private int currentPage = 1;
    private int total;// 总数
    /**
     * Number of rows loaded so far, compared with total to decide whether load-more is offered.
     */
    private long position = 0;// 列表的数量
    private String keyword;// 搜索关键字
    private RequestHandle request;
    /**
     * Raised once per request and captured by its callback, so only the newest request's callback
     * may touch the UI.
     */
    private int requestSeq = 0;// 最近一次请求的序号
    private RelativeLayout headerLayout;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_shop_list);
        initView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    private void fetchData()
    {
        loadSideList();
    }

    private void initView()
    {
    	// The header holds the loading row and empty-text view, and is added before setAdapter
    	// because ListView requires headers to be added first on older platform versions.
    	headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.loading_layout_header, null);
    	mListViewFrameLayout = (ListViewFrameLayout) findViewById(R.id.ptr_frame);
    	mListViewFrameLayout.setPtrHandler(this);
    	mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
    	
    	mClearEditText = (ClearEditText) findViewById(R.id.act_search_edit);
    	mClearEditText.setHintTextColor(getResources().getColor(R.color.color_font_666));
    	mCancel  = (TextView)findViewById(R.id.act_search_cancel);
    	mSearchLayout = (LinearLayout) findViewById(R.id.act_search_layout_list);
    	mListView = (ListView) findViewById(R.id.mListView);
    	mListView.setOnItemClickListener(this);
    	mAdapter = new WShopListAdapter(this,list,0);
    	mListView.addHeaderView(headerLayout);
    	mListView.setAdapter(mAdapter);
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

		// Clearing the text only hides the result area; the loaded list and any in-flight request
		// are left as they are.
		if (TextUtils.isEmpty(s.toString())) {
			mSearchLayout.setVisibility(View.GONE);
		}else{
			// Each keystroke that leaves text starts a new page-1 search, and the sequence check
			// discards the replies of earlier keystrokes.
			keyword = s.toString();
			onRefresh();
			mSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.act_search_cancel:
            setResult(RESULT_OK);
            finish();
			break;

		default:
			break;
		}
		
	}

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_OK);
        finish();
    }
    @Override
    public void onRightClick()
    {
    }
    
    @Override
    public void initTitleBar()
    {
        setTitleBarVisible(View.GONE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		showShortToast("列表点击事件待补充");
		
	}

	/**
     * 按关键字加载附近店铺列表
     */
    private synchronized void loadSideList()
    {
    	
        // Incrementing inside this synchronized method gives each request a distinct number, e.g.
        // typing "ab" sends seq 1 for "a" and seq 2 for "b", so the reply for seq 1 is ignored.
        final int seq = ++requestSeq;
        GGHttpApi.getWShopSideList(GGApplication.getInstance().getLongitude(),GGApplication.getInstance().getLatitude(), keyword, currentPage, new ClientCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
            	// A stale reply returns before touching the refresh state or the list, leaving
            	// that to the newer request's callback.
            	if (seq != requestSeq) {
            		return;
            	}
            	setRequest(null);
            	loadRefreshComplete();
            	
            	loading_layout.setVisibility(View.GONE);
            	
            	// Page 1 replaces the previous results while later pages append, so a new keyword
            	// never mixes with old rows.
            	if (currentPage == 1 && list != null && list.size() > 0) {
            		list.clear();
            	}
               
                WShopListResponse response = (WShopListResponse) data;
                // total is the server's full match count, used with position to stop load-more
                // once everything is shown.
                total = response.getTotal();
                
                List<WShopListEntity> moreList = response.getRows();
                if (moreList != null && moreList.size() > 0) {
					if (list == null) {
						list = new ArrayList<WShopListEntity>();
					}
					 list.addAll(moreList);
				}

				// With no rows at all the adapter is still handed the list so the old rows
				// disappear, and the not-found text is shown in the header.
				if (list != null && list.size() > 0) {
					position = list.size();
					setListViewAttr();
					mAdapter.setList(list);
					tvEmpty.setVisibility(View.GONE);
				} else {
					mAdapter.setList(list);
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(R.string.not_find_data));
				}
            }

            @Override
            public void onFailure(String message, Exception e)
            {
            	if (seq != requestSeq) {
            		return;
            	}
            	// Undoes the increment made by onLoadMore: if loading page 3 fails, currentPage
            	// returns to 2 and the next load-more asks for page 3 again; page 1 is never
            	// lowered.
            	if (currentPage > 1) {
            		currentPage--;
            	}
            	setRequest(null);
            	loadRefreshComplete();
            	
            	loading_layout.setVisibility(View.GONE);
            	showShortToast(message);
				// Evaluates as (non-null and empty) or null, so the failure text appears only when
				// nothing is on screen; existing rows stay visible with just the toast.
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(R.string.load_failed));
				}
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize)
            {
            }

            @Override
            public void onError(String message, Exception e)
            {
            	if (seq != requestSeq) {
            		return;
            	}
            	if (currentPage > 1) {
            		currentPage--;
            	}
            	setRequest(null);
            	loadRefreshComplete();
            	
            	loading_layout.setVisibility(View.GONE);
            	showShortToast(message);
				if (list != null && list.size() == 0 || list == null) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(getResources().getString(R.string.load_failed));
				}
            }
            
        },this);
    }

    /**
     * 刷新,将当前页置first页
     */
    private void onRefresh()
    {
    	// Resetting to page 1 makes the success handler clear the list instead of appending.
    	currentPage = 1;
    	loading_layout.setVisibility(View.VISIBLE);
    	tvEmpty.setVisibility(View.GONE);
        fetchData();
    }

    /**
     * 加载,将当前页加1获取下一页数据
     */
    private void onLoadMore()
    {
        // Raised before the request so the callback sees the page being fetched; the failure
        // handlers lower it again.
        currentPage = currentPage + 1;
        fetchData();
    }
    
    /**
     * 加载或刷新完成时 调用设置
     */
    private void loadRefreshComplete(){
    	// Both calls run because the same callbacks finish either a refresh or a load-more, and
    	// the callbacks do not track which kind was started.
    	mListViewFrameLayout.refreshComplete();
    	mListViewFrameLayout.loadMoreComplete();
    }
    
    /**
     * 设置上拉加载是否可用
     *
     */
    private void setListViewAttr() {
		// 判断是否需要上拉加载, 如果能显示的条目数大于列表总数, 则上拉加载不可用
    	 if (total <= position) {
    		 // For example total 25 with 20 rows loaded keeps load-more on, and after the next
    		 // page brings position to 25 it is switched off.
    		 mListViewFrameLayout.setEnablePullLoadMore(false);
    	 }else {
    		 mListViewFrameLayout.setEnablePullLoadMore(true);
    	 }
    	
	}
    
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Returning false stops the frame from starting a pull-down refresh, so new results come
		// only from edits to the search text.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		
		// onRefresh shows the loading row again right after, so the net effect is the same as a
		// text-triggered search.
		loading_layout.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public void onLoadBegin() {
		
		onLoadMore();
	}
	
    public RequestHandle getRequest()
    {
        return request;
    }

    public void setRequest(RequestHandle request)
    {
        this.request = request;
    }

}
