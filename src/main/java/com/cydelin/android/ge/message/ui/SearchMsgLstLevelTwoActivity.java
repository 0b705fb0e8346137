/*
 * Shows every message hit for one session and keyword, both passed in the intent by the
 * conversation search. onCreate sets up the list with an empty adapter, reads the extras, then
 * queries the database and sets the title from the first hit's sole member. Tapping a hit opens
 * that conversation, passing the hit's time, or the shop page for shop sessions.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.adatper.MsgLstAdapter;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.db.table.DbModel;

import java.util.ArrayList;

public class SearchMsgLstLevelTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MsgLstAdapter mMsgLstAdapter;

    // 数据处理相关
    private ArrayList<MsgLst> list;
    private MDao mDao;

    private ListView mListView;
    private String sessionId;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAContentView(R.layout.frag_message);
        mDao = new MDao(BaseApp.getInstance());
        mListView = (ListView) this.findViewById(R.id.frag_message_listview);
        // The adapter must exist before fetchData hands it the query result; this screen passes
        // true where the first-level search passes false.
        mMsgLstAdapter = new MsgLstAdapter(this, list, true);
        this.mListView.setAdapter(mMsgLstAdapter);
        this.mListView.setOnItemClickListener(this);
        // Extras must be read before fetchData, which queries with sessionId and keyword; a
        // missing extra yields null.
        handlerIntent();
        fetchData();
    }

    /**
     * 传递过来的参数
     */
    protected void handlerIntent() {
        this.sessionId = (String) getIntent().getStringExtra("sessionId");
        this.keyword = (String) getIntent().getStringExtra("keyword");
    }

    /**
     * 显示在ListView中的数据从这里获取
     */
    @SuppressWarnings("unchecked")
    private void fetchData() {
        this.list = (ArrayList<MsgLst>) mDao.queryMsgByKeyWord(sessionId, keyword);
        if (list != null && !list.isEmpty()) {
            // Reads the first hit, so the result must hold at least one entry.
            MsgLst msgLst = list.get(0);
            // The title is set only for a single-member session, using remarks when non-empty and
            // the nickname otherwise; other cases keep the default title.
            if (msgLst.getMenberList().size() == 1) {
                DbModel menber = msgLst.getMenberList().get(0);
                String remarks = menber.getString("remarks");
                String nickName = menber.getString("nickName");
                this.setTitle(!StrUtil.isEmpty(remarks) ? remarks : nickName);
            }
        }
        // Runs even for a null or empty result.
        this.mMsgLstAdapter.setList(list);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void initTitleBar() {
        this.setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        this.setRightTextVisible(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the activity's list directly; this list has no header row, so the tapped
        // position maps one to one onto list.
        MsgLst msglst = (MsgLst) list.get(position);
        String sessionId = msglst.getSessionId();
        SessionType sessionType = msglst.getSessionTypeEnum();
        if (sessionType == SessionType.NORMAL) {
            BaseApp.getInstance().startMsgAct(this, sessionId, msglst.getTime());
        } else if (sessionType == SessionType.SHOP) {
            BaseApp.getInstance().previewWebView(this, TXApi.getShopNewsURL(sessionId), false, null);
        }
    }
}
