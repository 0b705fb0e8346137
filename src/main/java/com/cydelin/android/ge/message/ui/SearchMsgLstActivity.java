/*
 * Searches conversations by keyword: each edit in the base search screen runs a database query and
 * feeds the matching sessions to a MsgLstAdapter. The last non-blank query is kept in keyword, so
 * that tapping a session with more than one hit can open the second-level screen for that session
 * and keyword. A session with a single hit opens directly, as a chat or, for shop sessions, as a
 * web page.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.adatper.MsgLstAdapter;
import com.cydelin.android.im.entity.SessionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表搜索
 */
public class SearchMsgLstActivity extends SearchActivity implements AdapterView.OnItemClickListener {
    private MsgLstAdapter mMsgLstAdapter;
    // 数据处理相关
    private ArrayList<MsgLst> list;
    private MDao mDao;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDao = new MDao(BaseApp.getInstance());
        // Must follow super.onCreate, which inflates the layout and sets mSearchListView.
        initAdapter();
    }

    @Override
    protected void initAdapter() {
        // list is never assigned in this class, so the adapter starts empty until doSearch
        // supplies results.
        mMsgLstAdapter = new MsgLstAdapter(this, list, false);
        this.mSearchListView.setAdapter(mMsgLstAdapter);
        this.mSearchListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsgLst msglst = (MsgLst) parent.getAdapter().getItem(position);

        // A session with more than one hit opens the per-session result list, e.g. a count of 3
        // opens SearchMsgLstLevelTwoActivity; a count of 1 or less opens the session itself,
        // passing the hit's time.
        if (msglst.getSearchCount() > 1) {
            BaseApp.getInstance().startMsgLstSearchLevelTwoAct(this, msglst.getSessionId(), keyword);
        } else {
            String sessionId = msglst.getSessionId();
            SessionType sessionType = msglst.getSessionTypeEnum();
            if (sessionType == SessionType.NORMAL) {
                BaseApp.getInstance().startMsgAct(this, sessionId, msglst.getTime());
            } else if (sessionType == SessionType.SHOP) {
                BaseApp.getInstance().previewWebView(this, TXApi.getShopNewsURL(sessionId), false, null);
            }
        }
    }

    /**
     * 通过关键字来显示搜索到的会话
     * 
     * @param filterStr
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void doSearch(String filterStr) {
        List<MsgLst> filterList = new ArrayList<MsgLst>();
        // Blank or whitespace-only input hides the results and hands the adapter an empty list;
        // keyword keeps its previous value.
        if (TextUtils.isEmpty(filterStr.trim())) {// 当搜索框为空的时候，隐藏搜索结果
            this.mSearchLayout.setVisibility(View.GONE);
        } else {
            keyword = filterStr;
            filterList.clear();
            // Replaces the empty list with the query result, which may be null;
            // sethasNoSearchDataTextVisible treats null as no results.
            filterList = mDao.queryMsgByKeyWord(filterStr);
            this.mSearchLayout.setVisibility(View.VISIBLE);
            sethasNoSearchDataTextVisible(filterList);
        }
        mMsgLstAdapter.setList((ArrayList<MsgLst>) filterList);
    }
}
