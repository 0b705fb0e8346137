/*
 * Lists blocked contacts, grouped and sorted by the first letter of their full spelling, with a
 * letter sidebar for jumping and a search box. On every resume, fetchData first shows the
 * blacklist stored in the local database. It then asks the server for the blacklist and saves each
 * returned user on a background thread. A Handler then re-queries the database and redraws the
 * list. The field list holds the last full local query; formatData sorts whatever list it gets in
 * place and hands it to the adapter. Search text replaces the shown rows with a database keyword
 * query.
 */
package com.cydelin.android.yg.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.message.utils.ContactPinyinComparator;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.SideBar;
import com.cydelin.android.yg.friend.adapter.ContactLstAdapter;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 黑名单列表
 */
public class FriendBlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Created in onCreate; it is first used by fetchData from onResume, which always runs after
     * onCreate.
     */
    private MDao mDao;
    /**
     *联系人排序
     */
    private ContactPinyinComparator pinyinComparator;
    /**
     *右侧字母控件
     */
    private SideBar sideBar;
    /**
     *侧滑字母控件展示的提示字母
     */
    private TextView mTextDialog;
    private ListView mListView;
    /**
     *没有搜索结果提示
     */
    private TextView searchEmpty;
    /**
     *联系人搜索框
     */
    private ClearEditText mClearEditText;
    /**
     * Null until the first fetchData; an empty search restores this list as the shown rows.
     */
    private ArrayList<MContact> list;
    /**
     *联系人列表的adapter
     */
    private ContactLstAdapter mContactAdapter;
    /**
     *正在更新好友数据的提示浮层区域
     */
    private LinearLayout mLoaddingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.frag_friend);
        pinyinComparator = new ContactPinyinComparator();
        initView();
        mDao = new MDao(GGApplication.getInstance());
    }

    public void initView() {
        sideBar = (SideBar) findViewById(R.id.frag_friend_sidrbar);
        mTextDialog = (TextView) findViewById(R.id.frag_friend_dialog);
        sideBar.setTextView(mTextDialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The arrow entry at the top of the sidebar scrolls to the first row. Any other
                // letter jumps to its first row, or does nothing when getPositionForSection
                // returns -1 because no contact has that letter.
                if ("↑".charAt(0) == s.charAt(0)) {
                    mListView.setSelection(0);
                } else {
                    //该字母首次出现的位置
                    int position = mContactAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });

        mListView = (ListView) findViewById(R.id.frag_friend_listview);
        searchEmpty = (TextView) findViewById(com.cydelin.android.ge.R.id.frag_search_empty);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setHint("好友");
        mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mClearEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_search, 0, 0, 0);
        mClearEditText.setFocusable(true);
        mClearEditText.setLongClickable(true);
        mClearEditText.setFocusableInTouchMode(true);
        mClearEditText.addTextChangedListener(this);
        // list is still null here, so the adapter has no rows until formatData calls setList.
        mContactAdapter = new ContactLstAdapter(this, list);
        mListView.setAdapter(mContactAdapter);
        mListView.setOnItemClickListener(this);
        mLoaddingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // The loading overlay starts hidden; the fetch callbacks only ever hide it again.
        mLoaddingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 0 animates: the list slides from 46 dp above
        // down into place over 10 ms. Fill-after keeps it at the end position.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Animation animation = new TranslateAnimation(0, 0, -AppUtil.dip2px(46), 0);
                    animation.setDuration(10);//设置动画持续时间
                    animation.setFillAfter(true);
                    mListView.startAnimation(animation);
                    break;
                default:
                    break;
            }
        }
    }

    public void fetchData() {
        // Local rows are shown straight away, so the screen is not empty while the server request
        // runs.
        list = (ArrayList<MContact>) mDao.queryAllMContactBlackList();
        //展示本地已经存储的好友信息
        formatData(list);
        GGHttpApi.getBlackList(new ClientCallback() {

            @Override
            public void onSuccess(Object data) {//从服务器拉取联系人列表，并更新本地存储
                final List<UserInfo> userInfoList = (List<UserInfo>) data;
                // The background loop works on its own copy. Sorting or replacing list on the UI
                // side while the loop runs then cannot change what it iterates.
                final ArrayList<MContact> localList = list != null ? new ArrayList<MContact>(list) : null;
                // Hides the overlay after the saves, then re-queries the database so rows written
                // by the loop appear, and re-sorts them.
                final Handler hanlder = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mLoaddingLayout.setVisibility(View.GONE);
                        //加载完服务器数据之后，重新查询一次本地数据，并刷新列表
                        list = (ArrayList<MContact>) mDao.queryAllMContactBlackList();
                        formatData(list);
                    }


                };
                // Database writes for every server entry run off the callback thread.
                new Thread() {
                    @Override
                    public void run() {
                        if (userInfoList != null) {
                            for (int i = 0; i < userInfoList.size(); i++) {
                                UserInfo userInfo = userInfoList.get(i);
                                //检测是否存在
                                MContact oldContact = null;
                                // A server entry matches a local contact when its account equals
                                // the contact's user name. The matched contact is passed to
                                // toMContact, otherwise null is.
                                if (localList != null) {
                                    for (int j = 0; j < localList.size(); j++) {
                                        MContact candidate = localList.get(j);
                                        if (userInfo.getUserAccount().equals(candidate.getUserName())) {
                                            oldContact = candidate;
                                            userInfo.toMContact(oldContact, 1);
                                            break;
                                        }
                                    }
                                }
                                MContact mContact = userInfo.toMContact(oldContact, 1);
                                // Each server entry is saved one at a time; local contacts that
                                // the server no longer returns are not deleted here.
                                mDao.saveMContact(mContact);
                            }
                            // When the server data is null nothing is saved and no refresh is
                            // posted, so the local list shown at the start stays.
                            hanlder.sendEmptyMessage(0);
                        }
                    }
                }.start();

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String message, Exception e) {
                // On failure the locally loaded list stays on screen and only the message is
                // shown.
                mLoaddingLayout.setVisibility(View.GONE);
                showShortToast(message);
            }

            @Override
            public void onError(String message, Exception e) {
                mLoaddingLayout.setVisibility(View.GONE);
                showShortToast(message);
            }
        });
    }

    /**
     * 对联系人进行排序
     * @param datas
     */
    public void formatData(ArrayList<MContact> datas) {
        // A null or empty list skips sorting but still reaches setList, so an empty search result
        // clears the rows.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                // The section letter is the upper-cased first character of the full spelling. For
                // example "zhang" gives "Z", while "3li" fails the A–Z test and gets "#". A
                // starred contact is then given "☆" whatever its letter.
                String sortString = datas.get(i).getFullSpelling().substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    datas.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    datas.get(i).setSortLetters("#");
                }
                // 标星联系人先展示
                if (datas.get(i).getStarFlag() == 1) {
                    datas.get(i).setSortLetters("☆");
                }
            }
            // 根据a-z进行排序源数据
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(datas, pinyinComparator);
        }
        // The adapter gets the same list object that was just sorted in place.
        mContactAdapter.setList(datas);
    }

    @Override
    public void initTitleBar() {
        setTitle("通讯录黑名单");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The keyboard is hidden before the friend page opens over this screen.
        AppUtil.hideSoftKeyboard(mClearEditText);
        MContact mcontact = (MContact) parent.getAdapter().getItem(position);
        if (mcontact != null) {
            GGApplication.getInstance().startFriendInfoAct(this, mcontact);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    /**
     * Runs on every edit, so each keystroke triggers a new database query.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        //根据输入框输入值查找联系人
        doSearch(editable.toString());
    }

    //模糊查找
    private void doSearch(String filterStr) {
        ArrayList<MContact> filterList = new ArrayList<MContact>();
        //为空时，使用本地原始列表,否则适配过滤器
        if (TextUtils.isEmpty(filterStr)) {
            filterList = list;
            searchEmpty.setVisibility(View.GONE);
        } else {
            filterList.clear();

            // The input is turned into its full spelling, and that spelling is the keyword for
            // queryAddedMContactByKeyword.
            String filterSpell = CharacterParser.getFullSpelling(filterStr);
            filterList = (ArrayList<MContact>) mDao.queryAddedMContactByKeyword(filterSpell);

            // The empty-result text is shown only when the query returns null or no rows.
            if (filterList != null && filterList.size() > 0) {
                searchEmpty.setVisibility(View.GONE);
            } else {
                searchEmpty.setVisibility(View.VISIBLE);
            }
        }
        // 这里根据输入内容重新进行过滤，而不是动态将已经格式化排序的列表中的数据进行过滤
        formatData(filterList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on the friend page opened from this
        // list.
        fetchData();

    }


}
