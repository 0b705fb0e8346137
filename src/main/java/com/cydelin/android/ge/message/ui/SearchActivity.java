/*
 * Base screen for search pages: it inflates a shared layout with a search box, a cancel button, a
 * result list and an empty-result label, hides the title bar, and forwards every text change to
 * the subclass's doSearch. A subclass such as SearchMsgLstActivity calls initAdapter after
 * super.onCreate, because the views it binds exist only once initView has run, and uses
 * sethasNoSearchDataTextVisible to switch between the list and the empty label. Cancel and the
 * back key both just finish the screen.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.R;
import com.cydelin.android.widget.ClearEditText;

import java.util.List;

public abstract class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected ClearEditText mClearEditText;
    protected TextView mCancel;
    protected ListView mSearchListView;
    protected LinearLayout mSearchLayout;
    protected LinearLayout mTopLayout;
    protected TextView mhasNoSearchDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        this.mTopLayout = (LinearLayout) this.findViewById(R.id.act_search_layout_top);

        this.mClearEditText = (ClearEditText) this.findViewById(R.id.act_search_edit);
        this.mClearEditText.setHintTextColor(getResources().getColor(R.color.color_font_666));
        this.mCancel = (TextView) this.findViewById(R.id.act_search_cancel);
        this.mSearchLayout = (LinearLayout) this.findViewById(R.id.act_search_layout_list);
        this.mSearchListView = (ListView) this.findViewById(R.id.act_search_list);
        this.mCancel.setOnClickListener(this);
        // Registered here, so every edit reaches afterTextChanged and thus doSearch.
        this.mClearEditText.addTextChangedListener(this);
        this.mhasNoSearchDataTextView = (TextView) this.findViewById(R.id.hasNoSearchData);
    }

    protected abstract void initAdapter();

    @Override
    public void afterTextChanged(Editable s) {
        this.doSearch(s.toString());
    }

    /**
     * Called with the full box text after each edit, including when the box is cleared.
     */
    protected abstract void doSearch(String filterStr);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_search_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly through finish instead of the default handling.
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void initTitleBar() {
        this.setTitleBarVisible(View.GONE);
    }

    /**
     * 判断列表中是否有数据，无数据则显示无搜索结果text
     * 
     * @param filterList
     */
    @SuppressWarnings("rawtypes")
    protected void sethasNoSearchDataTextVisible(List filterList) {
        // Null and empty both count as no results: the label shows and the list hides; any entries
        // show the list and hide the label.
        if (filterList == null || filterList.size() == 0) {
            mhasNoSearchDataTextView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        } else {
            mhasNoSearchDataTextView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
        }
    }
}
