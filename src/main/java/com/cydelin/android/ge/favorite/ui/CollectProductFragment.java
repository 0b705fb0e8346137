/*
 * Shows the user's favorited products in a pull-to-refresh list, fetched page by page through
 * TXApi.loadCollectList and filtered locally by title as the user types. Starting the fragment,
 * pulling to refresh, or tapping the empty/error panel resets currentPage to 1 and fetches again.
 * A page-1 result clears the accumulated list; later pages append to it, and currentPage moves to
 * the page after the one requested. Tapping a row either opens the product detail or, when the
 * host activity was opened with "fromChat" set to "chatPage", builds a dialog that returns the
 * product's message type and attachment as the activity result. Long-pressing offers a delete that
 * removes the item on the server and then from the shared list.
 */
package com.cydelin.android.ge.favorite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.CollectProduct;
import com.cydelin.android.ge.favorite.adapter.CollectProductAdapter;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.CollectProductResponse;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.XAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectProductFragment  extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher,
  AdapterView.OnItemLongClickListener, TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener,View.OnClickListener{

	private TextProgressListView mListview;
	private ClearEditText mClearEditText; 
	private CollectProductAdapter mAdapter;
	private LinearLayout loading_layout;
	private TextView loaded_textview;
	private LinearLayout loaded_layout;
	
	/**
	 * Rows accumulated across pages. It is null until the first non-empty page arrives, is handed
	 * to the adapter by setList, and is read by filterData and shrunk by deleteCollectProduct.
	 */
	private ArrayList<CollectProduct> list;
	/**
	 * Next page to request; resetting it to 1 makes the next successful load replace the list
	 * instead of appending to it.
	 */
	private int currentPage = 1;
	private String from;
	
	/**
	 * total is the server's row count and position is the number of rows loaded so far;
	 * setListViewAttr compares them to decide whether more pages exist.
	 */
	private int total;
	private long position;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.act_collect_product, container, false);
		handlerIntent();
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Reloads from page 1 every time the fragment starts, so returning from a detail screen
		// shows fresh data.
		currentPage = 1;
		fetchData();
	}

	/**
	 * 
	 * 处理Intent传参，判断是否从聊天界面进入
	 */
	private void handlerIntent() {
		// Stays null when the extra is absent; onItemClick compares it with "chatPage".equals, so
		// null simply means normal browsing.
		from = getActivity().getIntent().getStringExtra("fromChat");
	}
	
	private void initView() {
		mListview = (TextProgressListView) rootView.findViewById(R.id.collect_listview);
		loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
		loaded_layout = (LinearLayout) rootView.findViewById(R.id.loaded_layout);
		loaded_layout.setVisibility(View.GONE);
		loaded_layout.setOnClickListener(this);
		loaded_textview = (TextView) rootView.findViewById(R.id.loaded_textview);
		loaded_textview.setOnClickListener(this);
		// list is still null here, so the adapter starts empty; rows reach it later through
		// setList.
		mAdapter = new CollectProductAdapter(getActivity(), list);
		mClearEditText = (ClearEditText) rootView.findViewById(R.id.filter_edit);
		mClearEditText.setFocusable(true);
	    mClearEditText.setFocusableInTouchMode(true);
		mClearEditText.addTextChangedListener(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		// Only pull-to-refresh is wired up now; the load-more listener is attached in
		// setListViewAttr once the total is known.
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
	}

	@Override
	public void fetchData() {
		loadCollectList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row from the list view's adapter rather than from list, so after filtering the
		// tapped item is taken from the filtered rows.
		CollectProduct product = (CollectProduct) parent.getAdapter().getItem(position);
		if (product != null) {
			if ("chatPage".equals(from)) {
				sendProductDialog(product);
			} else {
				BaseApp.getInstance().startWShopProductDetailAct(getActivity(), product.getProductId(), product.getShopId());
			}
		}
	}
	
	/**
	 * 发送收藏信息到当前聊天页面
	 * 
	 * @param product
	 */
	private void sendProductDialog(final CollectProduct product) {
		final XAlertDialog dialog = new XAlertDialog(getActivity());
		dialog.setMessage("确定发送该收藏内容到当前聊天？");
		// On confirm, the product's message type and attachment go back to the calling activity;
		// the attachment must be Serializable or the cast throws.
		View.OnClickListener confirmSendLis = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				MessageType msgType = product.getMsgType();
				Object obj = product.getAttachObj();
				intent.putExtra("msgType", msgType);
				intent.putExtra("obj", (Serializable) obj);
				// The result must be set before finish() so the caller receives RESULT_OK together
				// with the extras.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				dialog.dismiss();
			}
		};
		
		View.OnClickListener cancelSendLis = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		};
		
		dialog.setPositiveButton("确定", confirmSendLis);
		dialog.setNegativeButton("取消", cancelSendLis);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final CollectProduct product = (CollectProduct) parent.getAdapter().getItem(position);
		if (product != null) {
			String[] items = { getString(R.string.collect_dialog_delete) };
			// A single-entry menu, so index 0 in MyCollectDeleteDialog means delete.
			AlertDialog.Builder colDialog = new AlertDialog.Builder(getActivity()).setItems(items, new MyCollectDeleteDialog(product));
			colDialog.show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Re-filters after every edit of the search box.
		filterData(s.toString());
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Does nothing until at least one row is loaded; the adapter keeps what it shows.
		if (null!=list && list.size()>0) {
			List<CollectProduct> filterList = new ArrayList<CollectProduct>();
			
			if (StrUtil.isEmpty(filterStr)) {
				// An empty query puts the full list back on the adapter.
				filterList = list;
			} else {
				filterList.clear();
				for (int i=0;i<list.size();i++) {
					// Case-sensitive substring match on the trimmed query; for example, "  tea "
					// matches a title "Green tea" but not "Green Tea".
					if (list.get(i).getProductTitle().contains(filterStr.trim())) {
						filterList.add(list.get(i));
					}
				}
			}
			
			// Both branches hold an ArrayList, so the cast holds.
			mAdapter.setList((ArrayList<CollectProduct>) filterList);
		}
	}
	  
	@Override
	public void initTitle() {}

	@Override
	public void onRefresh() {
		currentPage = 1;
		fetchData();
	}
	
	@Override
	public void onLoadMore() {
		// Requests currentPage, which the previous successful load has already moved to the next
		// page.
		fetchData();
	}
	
	/**
	 * 
	 * 加载收藏列表数据
	 */
	private void loadCollectList() {
		// Captures the page at request time, so the callback still knows whether it answers page 1
		// even if currentPage changes meanwhile.
		final int requestedPage = currentPage;
		TXApi.loadCollectList(requestedPage, 1, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				// Skips all view work when the response arrives after the fragment has been
				// detached.
				if (isAdded()) {
					loadRefreshComplete();
					loading_layout.setVisibility(View.GONE);
					if (requestedPage == 1) {
						if (null!=list && list.size()>0) {
							list.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
					
					// For example, a successful page-2 response sets currentPage to 3 for the next
					// load-more.
					currentPage = requestedPage + 1;
					CollectProductResponse productResponse = (CollectProductResponse) data;
					total = productResponse.getTotal();
					
					List<CollectProduct> moreList = productResponse.getRows();
					if (null!=moreList && moreList.size()>0) {
						if (null==list) {
							list = new ArrayList<CollectProduct>();
						}
						list.addAll(moreList);
					}
					
					// An empty result shows the no-data panel, which onClick turns into a retry.
					if (null!=list && list.size()>0) {
						position = list.size();
						setListViewAttr();
						mAdapter.setList(list);
						loaded_layout.setVisibility(View.GONE);
					} else {
						loaded_layout.setVisibility(View.VISIBLE);
						loaded_textview.setText(getResources().getString(R.string.search_no_data));
					}
				}
			}

			@Override
			public void onFailure(String message, Exception e) {
				if (isAdded()) {
					loadRefreshComplete();
					loading_layout.setVisibility(View.GONE);
					((BaseActivity) getActivity()).showShortToast(R.string.loaderror);
					// The error panel appears only when nothing is loaded; with rows already on
					// screen, only the toast is shown.
					if ((null != list && list.size() == 0) || list == null) {
						loaded_layout.setVisibility(View.VISIBLE);
						loaded_textview.setText(getResources().getString(R.string.loaderror));
					}
				}
			}

			@Override
			public void onError(String message, Exception e) {
				if (isAdded()) {
					loadRefreshComplete();
					loading_layout.setVisibility(View.GONE);
					((BaseActivity) getActivity()).showShortToast(R.string.loaderror);
					if ((null != list && list.size() == 0) || list == null) {
						loaded_layout.setVisibility(View.VISIBLE);
						loaded_textview.setText(getResources().getString(R.string.loaderror));
					}
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}
		});
	}
	
	/**
	 * 
	 * 加载完成后，刷新完成状态
	 */
	private void loadRefreshComplete() {
		// Both calls are made so the indicator stops whichever gesture started the load.
		mListview.onRefreshComplete();
		mListview.onLoadMoreComplete();
	}
	
	/**
	 * 
	 * 设置ListView属性
	 */
	private void setListViewAttr() {
		
		// For example, total 25 with 20 rows loaded attaches the load-more listener, and once 25
		// rows are loaded load-more is turned off.
		if (total<=position) {
			mListview.setCanLoadMore(false);
		} else {
			mListview.setOnLoadListener(this);
		}
	}
	
	/**
	 * 删除收藏的商品
	 * 
	 * @param mProduct
	 */
	private void deleteCollectProduct(final CollectProduct mProduct) {
		ArrayList<String> favIds = new ArrayList<String>();
		// The server deletes by the product's reference id, sent as a one-element list.
		favIds.add(mProduct.getRefrenceId());
		((BaseActivity) getActivity()).showProgressDialog();
		// Checks the network first and closes the progress dialog itself, because no callback will
		// run in that case.
		if (!AppUtil.isNetworkAvailable(getActivity())) {
			((BaseActivity) getActivity()).closeProgressDialog();
			((BaseActivity) getActivity()).showShortToast(R.string.toast_failed);
		} else {
			TXApi.deleteCollect(favIds, 1, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					if (isAdded()) {
						((BaseActivity) getActivity()).closeProgressDialog();
						// Removes the item by equality from the full list and hands that list back
						// to the adapter, so an active title filter no longer applies to the shown
						// rows.
						list.remove(mProduct);
						mAdapter.setList(list);
					}
				}

				@Override
				public void onFailure(String message, Exception e) {
					if (isAdded()) {
						((BaseActivity) getActivity()).closeProgressDialog();
						((BaseActivity) getActivity()).showShortToast(message);
					}
				}

				@Override
				public void onError(String message, Exception e) {
					if (isAdded()) {
						((BaseActivity) getActivity()).closeProgressDialog();
						((BaseActivity) getActivity()).showShortToast(message);
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
				}
			});
		}
	}

	
	/**
	 * Remembers which product the long-press menu was opened for, so the menu choice deletes that
	 * product.
	 */
	class MyCollectDeleteDialog implements DialogInterface.OnClickListener  {

		private CollectProduct mProduct;
		
		public MyCollectDeleteDialog(CollectProduct product) {
			mProduct = product;
		}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index of the tapped menu entry; only entry 0 exists.
				switch (which) {
				case 0:
					deleteCollectProduct(mProduct);
					break;
				default:
					break;
				}
				
				
			}
		}


	@Override
	public void onClick(View v) {
		// The empty/error panel and its text both act as a retry from page 1.
		if (v.getId() == R.id.loaded_layout || v.getId() == R.id.loaded_textview) {
			loading_layout.setVisibility(View.VISIBLE);
			loaded_layout.setVisibility(View.GONE);
			
			currentPage = 1;
			fetchData();
		}
	}

}
