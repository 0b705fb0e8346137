/*
 * Lets the user pick a one-to-one conversation to forward a message to, or start a new one through
 * a contact picker. onCreate reads the message from the intent, builds the list with a header row,
 * then loads NORMAL sessions from the database once into list. Typing in the search box re-filters
 * that cached list by the converted spelling of each session's display name. Tapping a row, or
 * returning from the picker with a chosen contact, opens a confirmation dialog; confirming opens
 * the chat screen for that session with the message's type and attachment and closes this screen.
 * The adapter, the filter and the dialog all read a session's first member record for its name and
 * avatar.
 */
package com.cydelin.android.ge.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the new-session picker and matched again
     * in onActivityResult.
     */
    public static final int REQUESTCODE = 0;

    private ClearEditText mClearEditText;
    private ListView mListView;
    private MessageAdapter mMessageAdapter;

    // 数据处理相关
    private List<MsgLst> list;
    /**
     * Created in onCreate before fetchData, which reads the stored sessions through it.
     */
    private MDao mDao;
    // 添加新会话
    private LinearLayout headerLayout;
    /**
     * Clickable area inside the list header; clicking it opens GroupChatActivity so a contact can
     * be chosen.
     */
    private LinearLayout add_new_session;

    // 要转发的消息
    private Msg msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_recent_contact);
        mDao = new MDao(BaseApp.getInstance());
        // Order matters: the intent is read first, and initView must create mMessageAdapter before
        // fetchData calls setList on it.
        handlerIntent();
        initView();
        fetchData();
    }

    /**
     * 处理上一个Activity传过来的参数
     */
    private void handlerIntent()
    {
        // May be null if the caller sent no "msg" extra; the confirm button then only dismisses
        // the dialog.
        msg = (Msg) getIntent().getSerializableExtra("msg");

    }

    private void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.act_search_edit);
        mClearEditText.addTextChangedListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recent_contacts_listitem_header, null);
        add_new_session = (LinearLayout) headerLayout.findViewById(R.id.add_new_session);
        add_new_session.setOnClickListener(this);
        // list is still null at this point, so the adapter starts without data until fetchData
        // calls setList.
        mMessageAdapter = new MessageAdapter(this, (ArrayList<MsgLst>) list);
        // The header takes ListView position 0, so every data row sits one position lower;
        // onItemClick resolves rows through parent.getAdapter(), which accounts for the header.
        mListView.addHeaderView(headerLayout);
        mListView.setAdapter(mMessageAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void fetchData() {
        // Loads only once: list stays non-null afterwards, so later calls do nothing and
        // filterData always works on this cached snapshot.
        if (list == null) {
            list = new ArrayList<MsgLst>();
            List<MsgLst> testmsgList = mDao.queryMsgLst();
            if (testmsgList != null) {
                for (int i = 0; i < testmsgList.size(); i++) {
                    // Keeps only NORMAL sessions; for example 5 stored sessions of which 2 are
                    // SHOP leave 3 in list.
                    if (testmsgList.get(i).getSessionTypeEnum() == SessionType.NORMAL) {
                        list.add(testmsgList.get(i));
                    }
                }
            }
            mMessageAdapter.setList((ArrayList<MsgLst>) list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the header at position 0 the wrapping adapter returns null, so the check below
        // ignores taps on it.
        MsgLst msglst = (MsgLst) parent.getAdapter().getItem(position);
        if (msglst != null) {
            requestForwardDialog(msglst);
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    @SuppressWarnings("unchecked")
    private void filterData(String filterStr) {
        List<MsgLst> filterList = new ArrayList<MsgLst>();
        if (TextUtils.isEmpty(filterStr)) {// 当搜索框为空的时候，重新加载所有的数据
            // An empty query puts the full cached list itself back into the adapter, not a copy.
            filterList = list;
        } else {
            filterList.clear();
            // The query and each name are both converted with getFullSpelling before the substring
            // test, so matching happens on the converted forms rather than the raw text.
            String filterSpell = CharacterParser.getFullSpelling(filterStr);
            for (MsgLst msgLst : list) {
                // A session without a stored contact has no member and is skipped.
                DbModel menber = msgLst.getMenberList().isEmpty() ? null : msgLst.getMenberList().get(0);
                if (menber == null) {
                    continue;
                }
                String remarks = menber.getString("remarks");
                String nickName = menber.getString("nickName");
                String userName = menber.getString("userName");
                // Same name selection as the adapter and the dialog use, so the searched text is
                // the text shown in the row.
                String itemName = AppUtil.getName(remarks, nickName, userName);
                if (CharacterParser.getFullSpelling(itemName).contains(filterSpell))// 如果查询到联系人，则进行添加操作
                {
                    filterList.add(msgLst);
                }
            }
        }
        mMessageAdapter.setList((ArrayList<MsgLst>) filterList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 在输入框中进行输入内容进行搜索查询时也进行的数据查询
        filterData(s.toString()); // 根据输入框输入值的改变来过滤搜索
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_new_session) {
            // The chosen contact comes back to onActivityResult under REQUESTCODE.
            Intent intent = new Intent(this, GroupChatActivity.class);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    /**
     * Renders each session row with the first member's avatar and display name, falling back to
     * the default avatar and an empty name when the session has no member.
     */
    class MessageAdapter extends SBaseAdapter<MsgLst> {
        public MessageAdapter(Activity context, ArrayList<MsgLst> list) {
            super(context, list);
        }

        class ViewHolder {
            ImageView mHeaderImg;
            TextView mName;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up child views only for new rows; recycled views reuse the
            // ViewHolder stored in their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.recent_contacts_listitem, null);
                holder.mHeaderImg = (ImageView) view.findViewById(R.id.frag_main_listitem_headerImg);
                holder.mName = (TextView) view.findViewById(R.id.frag_main_listitem_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            MsgLst msglst = list.get(position);
            DbModel dbModel = msglst.getMenberList().isEmpty() ? null : msglst.getMenberList().get(0);
            if (dbModel != null) {
                UrlImageManeger.loadImg(holder.mHeaderImg, dbModel.getString("headIcon"), R.drawable.touxiang);
                String remarks = dbModel.getString("remarks");
                String nickName = dbModel.getString("nickName");
                String userName = dbModel.getString("userName");
                holder.mName.setText(AppUtil.getName(remarks, nickName, userName));
            } else {
                // Recycled rows must be reset here, or they would keep a previous session's avatar
                // and name.
                holder.mHeaderImg.setImageResource(R.drawable.touxiang);
                holder.mName.setText("");
            }
            return view;
        }
    }

    @Override
    public void initTitleBar() {
        this.setTitle("选择");
        this.setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        this.setRightTextVisible(View.GONE);

    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * @Description: 请求转发对话框
     * @param msglst
     * @return: void
     */
    private void requestForwardDialog(final MsgLst msglst) {
        String title = "确认转发到：";
        final XAlertDialog ad = new XAlertDialog(RecentContactsActivity.this);
        ad.setTitle(title);
        // Image, name and both buttons are set only when the session has a member record.
        DbModel dbModel = msglst.getMenberList().isEmpty() ? null : msglst.getMenberList().get(0);
        if (dbModel != null) {
            String url = dbModel.getString("headIcon");
            ad.setImage(url, R.drawable.touxiang);
            String remarks = dbModel.getString("remarks");
            String nickName = dbModel.getString("nickName");
            String userName = dbModel.getString("userName");
            ad.setMessage(AppUtil.getName(remarks, nickName, userName));
            ad.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
            ad.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    // Without a message to forward, confirming only dismisses the dialog.
                    if (msg != null) {
                        // Opens the chat for the chosen session with the message type and
                        // attachment, then finish closes this picker so back does not return to
                        // it.
                        BaseApp.getInstance().startMsgAct(RecentContactsActivity.this, msglst.getSessionId(), msg.getMessageType(),
                                msg.getAttachObj());
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    MContact contact = (MContact) data.getSerializableExtra("contact");
                    // Builds an in-memory session for the picked contact, with its code as session
                    // id and a single member record holding the same four keys the adapter reads,
                    // so requestForwardDialog can treat it like a stored session.
                    MsgLst msgLst = new MsgLst();
                    msgLst.setSessionId(contact.getCode());
                    List<DbModel> menberList = new ArrayList<DbModel>();
                    DbModel dbModel = new DbModel();
                    dbModel.add("remarks", contact.getRemarks());
                    dbModel.add("nickName", contact.getNickName());
                    dbModel.add("userName", contact.getUserName());
                    dbModel.add("headIcon", contact.getHeadIcon());
                    menberList.add(dbModel);
                    msgLst.setMenberList(menberList);
                    requestForwardDialog(msgLst);
                    break;

                default:
                    break;
            }
        }
    }
}
