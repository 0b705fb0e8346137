/*
 * Shows the user's collected messages as a paged, pull-to-refresh list loaded from the server,
 * with a search box and long-press deletion. Each load response either replaces the list (page 1)
 * or appends to it, then advances currentPage and compares the loaded count with the server total
 * to decide whether load-more stays on. If the hosting activity's "fromChat" extra equals
 * "chatPage", tapping an item confirms and returns the item's message type and attachment as the
 * activity result, first getting a local audio file when needed. Otherwise a tap opens a detail
 * screen.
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

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.favorite.adapter.CollectMessageAdapter;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.CollectMessageResponse;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.XAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for item clicks, long clicks, search text, refresh, load-more
 * and the two retry views, so every UI event arrives in the methods below.
 */
public class CollectMessageFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemLongClickListener,
        TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener, View.OnClickListener {
    private TextProgressListView mListview;
    /**
     * Holds every item loaded so far and stays null until the first response with rows; filtering
     * never changes it and only passes a subset to the adapter.
     */
    private ArrayList<CollectMessage> list;
    private CollectMessageAdapter mAdapter;
    private ClearEditText mClearEditText;
    private LinearLayout loading_layout;
    private LinearLayout loaded_layout;
    private TextView loaded_textview;
    private MDao mDao;
    /**
     * Value of the activity's "fromChat" extra; only the exact string "chatPage" turns item taps
     * into send-to-chat.
     */
    private String from;
    /**
     * Total item count reported by the last successful response, compared with position to decide
     * whether more pages exist.
     */
    private int total;
    /**
     * Next page to request: moved forward only by a successful response, and reset to 1 by refresh
     * and retry so the next response replaces the list.
     */
    private int currentPage = 1;
    /**
     * Number of items in list after the last successful load, not a row index.
     */
    private long position;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView looks up all its views in this inflated rootView, so inflation must come first.
		rootView = inflater.inflate(R.layout.act_collect_msg, container, false);

		mDao = new MDao(getActivity());
		handlerIntent(); 
		initView();
		currentPage = 1;
		fetchData();
		return rootView;
	}
    
    
    private void handlerIntent() {
        from = getActivity().getIntent().getStringExtra("fromChat");

    }

    private void initView() {
        mListview = (TextProgressListView) rootView.findViewById(R.id.collect_listview);
        loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loaded_layout = (LinearLayout) rootView.findViewById(R.id.loaded_layout);
        loaded_layout.setOnClickListener(this);
        loaded_layout.setVisibility(View.GONE);
        loaded_textview = (TextView) rootView.findViewById(R.id.loaded_textview);
        loaded_textview.setOnClickListener(this);
        // list is still null here; the adapter is given real data later through setList once a
        // response has rows.
        mAdapter = new CollectMessageAdapter(getActivity(), list);
        mClearEditText = (ClearEditText) rootView.findViewById(R.id.filter_edit);
        mClearEditText.setFocusable(true);
        mClearEditText.setFocusableInTouchMode(true);
        mClearEditText.addTextChangedListener(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
    }
    
	@Override
	public void fetchData() {
        loadCollectList();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the parent's adapter rather than from list, because the adapter may
        // hold a filtered subset and position refers to what is shown.
        final CollectMessage collect = (CollectMessage) parent.getAdapter().getItem(position);
        if (collect != null) {
            if ("chatPage".equals(from)) {
                showConfirmDialog(collect);
            } else {
            	BaseApp.getInstance().startCollectMessageDetailAct(getActivity(), collect);
            }
        }
    }

    private void showConfirmDialog(final CollectMessage collect){
        final XAlertDialog dialog = new XAlertDialog(getActivity());
        dialog.setMessage("确定发送该收藏内容到当前聊天？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The item's context is JSON that is parsed into MFavorite so the audio branch can
                // read its url and filePath.
                MFavorite favorite = JSON.parseObject(collect.getContext(),MFavorite.class);
                // audio content
                if (collect.getContextType() == 3) {

                    // For audio items there are three cases: the saved filePath exists, so the
                    // item is sent as is; a cached copy exists at the temp path, so filePath is
                    // switched to it before sending; or neither exists, so getAudio downloads it
                    // and sends it afterwards.
                    String audioUrl = BaseApp.getInstance().getImageUrl(favorite.url);
                    // The cache path is the app temp dir plus the MD5 file name of the resolved
                    // audio URL with ".amr" added, so the same URL always maps to the same file.
                    String tempPath = BaseApp.getInstance()
                            .getTempDir().getAbsolutePath() + File.separator
                            + new Md5FileNameGenerator().generate(audioUrl) + ".amr";
                    File file = new File(favorite.filePath);
                    File tempFile = new File(tempPath);
                    if (!file.exists()) {
                        if (!tempFile.exists()) {
                            getAudio(collect);
                        } else {
                            favorite.filePath =tempPath;
                            // Writes the updated path back into the item's context JSON before the
                            // item is put into the result.
                            collect.setContext( JSON.toJSONString(favorite));
                            Intent intent = new Intent();
                            MessageType msgType =  collect.getMsgType();
                            Object obj = (Object)collect.getAttachObj();
                            intent.putExtra("msgType",msgType);
                            // The attachment is cast to Serializable so it can go into the Intent
                            // extra; the caller reads "msgType" and "obj" from the result.
                            intent.putExtra("obj",(Serializable)obj);
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            getActivity().finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        MessageType msgType =  collect.getMsgType();
                        Object obj = (Object)collect.getAttachObj();
                        intent.putExtra("msgType",msgType);
                        intent.putExtra("obj",(Serializable)obj);
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }
                } else {
                    Intent intent = new Intent();
                    MessageType msgType =  collect.getMsgType();
                    Object obj = (Object)collect.getAttachObj();
                    intent.putExtra("msgType",msgType);
                    intent.putExtra("obj",(Serializable)obj);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }


            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }



    /**
     * Shows a progress dialog, downloads the audio from the resolved URL, and on success stores
     * the returned file's path in the item's context and finishes with RESULT_OK, just as the
     * cached case does.
     */
    public void getAudio(final CollectMessage collect) {
        final MFavorite favorite = JSON.parseObject(collect.getContext(),MFavorite.class);
        String audioUrl = BaseApp.getInstance().getImageUrl(favorite.url);
        ((BaseActivity)getActivity()).showProgressDialog();
        TXApi.getRemarkAudio(audioUrl, new ClientCallback() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onSuccess(Object data) {

                // The download can finish after the fragment is detached, when getActivity() would
                // give nothing to close or finish, so every callback checks isAdded() first.
                if (isAdded()) {

                    ((BaseActivity)getActivity()).closeProgressDialog();
                    // On success the callback data is the downloaded File.
                    File temp = (File)data;
                    MFavorite favorite = JSON.parseObject(collect.getContext(),MFavorite.class);
                    favorite.filePath =temp.getAbsolutePath();
                    collect.setContext( JSON.toJSONString(favorite));
                    Intent intent = new Intent();
                    MessageType msgType =  collect.getMsgType();
                    Object obj = (Object)collect.getAttachObj();
                    intent.putExtra("msgType",msgType);
                    intent.putExtra("obj",(Serializable)obj);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String message, Exception e) {

                if (isAdded()) {
                    ((BaseActivity)getActivity()).closeProgressDialog();
                    ((BaseActivity)getActivity()).showShortToast(message);
                }
            }

            @Override
            public void onError(String message, Exception e) {
                if (isAdded()) {
                    ((BaseActivity)getActivity()).closeProgressDialog();
                    ((BaseActivity)getActivity()).showShortToast(message);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Uses the parent's adapter so the item matches the row shown, filtered or not.
        CollectMessage collect = (CollectMessage) parent.getAdapter().getItem(position);
        if (collect != null) {
            // The dialog has a single entry, so index 0 in MyCollectDeleteDialog means delete.
            String items[] = new String[]{
                    getString(R.string.collect_dialog_delete)
            };
            new AlertDialog.Builder(getActivity()).setItems(items,
                    new MyCollectDeleteDialog(collect)).show();
        }

        // Returning true consumes the long press, so the item click handler does not also run.
        return true;
    }

    /**
     * Keeps the pressed item so the dialog callback knows which collection to delete.
     */
    class MyCollectDeleteDialog implements
            DialogInterface.OnClickListener {
        private CollectMessage mCollect;

        public MyCollectDeleteDialog(CollectMessage product) {
            this.mCollect = product;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    deleteCollectMessage(mCollect);
                    break;
            }
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
        // Filtering runs on every edit and reads the full text after the change.
        filterData(s.toString());
	}


	private void filterData(String filterStr) {
        // Without loaded items there is nothing to filter, and the adapter keeps what it has.
        if (list != null && list.size() > 0) {
            List<CollectMessage> filterList = new ArrayList<CollectMessage>();
            if (StrUtil.isEmpty(filterStr)) {
                // An empty query shows the whole loaded list again.
                filterList = list;
            } else {
                filterList.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Only items with context type 1 are searched; every other type is hidden
                    // while the query is not empty, e.g. "hi" keeps a type-1 item whose context
                    // contains "hi" but drops all type-3 items.
                    if (list.get(i).getContextType() == 1) {
                        if (list.get(i).getContext().contains(filterStr.trim())) {
                            filterList.add(list.get(i));
                        }
                    }
                }
            }
            // The cast holds because filterList is either list itself or a new ArrayList.
            mAdapter.setList((ArrayList<CollectMessage>) filterList);
        }
	}
	
	@Override
	public void initTitle() {
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response to this request replace the list instead of
		// appending to it.
		currentPage = 1;
		fetchData();
	}


	@Override
	public void onLoadMore() {
		// Requests currentPage, which the last successful load already set to the page after the
		// one it got.
		fetchData();
	}
	
	/**
	 * 载入收藏列表的数据的方法
	 */
    private void loadCollectList() {
        // Captures the page now so the callback works with the page it asked for, even if a
        // refresh resets currentPage before the response comes back.
        final int requestedPage = currentPage;
        TXApi.loadCollectList(requestedPage, 3, new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                if (isAdded()) {
                    loading_layout.setVisibility(View.GONE);
                    // One callback serves the first load, refresh and load-more, so both refresh
                    // and load-more indicators are ended.
                    loadRefreshComplete();
                    // A page-1 response replaces the data: old items are cleared before the new
                    // rows are added.
                    if (requestedPage == 1 && list != null && list.size() > 0) {
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // After page 2 succeeds, for example, the next load-more asks for page 3; a
                    // failure leaves currentPage as it was, so the same page is tried again.
                    currentPage = requestedPage + 1;
                    CollectMessageResponse productResponse = (CollectMessageResponse) data;
                    total = productResponse.getTotal();
                    List<CollectMessage> moreList = productResponse.getRows();
                    if (moreList != null && moreList.size() > 0) {
                        if (list == null) {
                            list = new ArrayList<CollectMessage>();
                        }
                        list.addAll(moreList);
                    }
                    if (list != null && list.size() > 0) {
                        // Records the loaded count for setListViewAttr; e.g. 3 items against a
                        // total of 5 keeps load-more on.
                        position = list.size();
                        setListViewAttr();
                        mAdapter.setList(list);
                        loaded_layout.setVisibility(View.GONE);
                    } else {
                        // With no items at all, the retry view shows a no-data message; tapping it
                        // reloads from page 1.
                        loaded_layout.setVisibility(View.VISIBLE);
                        loaded_textview.setText(getResources().getString(R.string.search_no_data));
                    }
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String message, Exception e) {
                if (isAdded()) {
                    loadRefreshComplete();
                    loading_layout.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).showShortToast(R.string.loaderror);
                    // The error message replaces the list only when nothing is loaded; otherwise
                    // the loaded items stay and only a toast appears.
                    if ((list != null && list.size() == 0) || list == null) {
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
                    if ((list != null && list.size() == 0) || list == null) {
                        loaded_layout.setVisibility(View.VISIBLE);
                        loaded_textview.setText(getResources().getString(R.string.loaderror));
                    }
                }
            }
        });
    }
	
	/**
	 * Safe to call for either gesture, so the callbacks need not track which one started the load.
	 */
	private void loadRefreshComplete() {
        mListview.onRefreshComplete();
        mListview.onLoadMoreComplete();
	}
	
    /*
	 * 设置 listview的属性
	 */
	private void setListViewAttr(){
		// Worked example: with total 5, after 3 items position is 3, so the load listener is set;
		// after the next page brings 5 items, 5 <= 5 turns load-more off.
		if(total <= position){
			mListview.setCanLoadMore(false);
		}else{
			mListview.setOnLoadListener(this);
		}
	}
	
	/**
	 * 删除单个收藏消息的方法
	 */
    private void deleteCollectMessage(final CollectMessage collect) {
        // The server call takes a list of reference ids, here holding just one.
        ArrayList<String> favIds = new ArrayList<String>();
        favIds.add(collect.getRefrenceId());
        ((BaseActivity) getActivity()).showProgressDialog();
        // When offline, the dialog just shown is closed at once and a failure toast appears
        // without any request.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            ((BaseActivity) getActivity()).closeProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(R.string.toast_failed);
        } else {
            TXApi.deleteCollect(favIds, 3, new ClientCallback() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(Object data) {
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).closeProgressDialog();
                    }
                    // The local database row and the in-memory item are removed only after the
                    // server confirms, and this runs whether or not the fragment is still
                    // attached.
                    mDao.deleteCollectMessage(collect.getRefrenceId());
                    list.remove(collect);
                    // The adapter gets the full list back, so any search filter on screen is no
                    // longer applied.
                    mAdapter.setList(list);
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
            });
        }
    }
	
	@Override
	public void onPause() {
        // Stops any voice playback so audio does not keep playing once the fragment is no longer
        // in the foreground.
        VoiceManager.getInstance().stopVoicePlayOnActivityPaused();
		super.onPause();
	}

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // The empty/error layout and its text both act as retry: show the spinner, hide the
            // message and reload from page 1.
            case R.id.loaded_layout:
                loading_layout.setVisibility(View.VISIBLE);
                loaded_layout.setVisibility(View.GONE);
                currentPage = 1;
                fetchData();
                break;
            case R.id.loaded_textview:
                loading_layout.setVisibility(View.VISIBLE);
                loaded_layout.setVisibility(View.GONE);
                currentPage = 1;
                fetchData();
                break;
        }
    }
}
