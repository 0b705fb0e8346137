package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.gg.ui.fragment.FriendFragment;
import com.cydelin.android.gg.ui.fragment.MessageFragment;
import com.cydelin.android.gg.ui.fragment.MicroAppFragment;
import com.cydelin.android.gg.ui.fragment.MyFragment;
import com.cydelin.android.gg.ui.fragment.ShopFragment;
import com.cydelin.android.gg.ui.fragment.TabFragment;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MessageListener {

    private MessageFragment messageFragment;
    private FriendFragment friendFragment;
    private ShopFragment shopFragment;
    private MicroAppFragment microAppFragment;
    private MyFragment myFragment;

    private TabFragment[] fragments;

    private FrameLayout fragmentContainer;

    private RadioButton messageTab;
    private RadioButton friendTab;
    private RadioButton shopTab;
    private RadioButton microAppTab;
    private RadioButton myTab;

    private TextView unreadCountText;

    private int currentTab = 0;

    private int unreadCount = 0;

    private ContactDao contactDao;

    private final View.OnClickListener tabClickListener = new MainTabClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_main);
        EMChat.getInstance().setAppInited();
        GGApplication.getInstance().messageCenter.register(this);
        contactDao = new ContactDao(GGApplication.getInstance());
        initViews();
        ServiceHub.start();
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.act_main_tab_message_layout);
        messageTab = (RadioButton) findViewById(R.id.act_main_tab_message);
        friendTab = (RadioButton) findViewById(R.id.act_main_tab_friend);
        shopTab = (RadioButton) findViewById(R.id.act_main_tab_shop);
        microAppTab = (RadioButton) findViewById(R.id.act_main_tab_micro_app);
        myTab = (RadioButton) findViewById(R.id.act_main_tab_my);
        unreadCountText = (TextView) findViewById(R.id.unread_count_tv);
        initFragments();
    }

    private void initFragments() {
        messageFragment = new MessageFragment();
        friendFragment = new FriendFragment();
        shopFragment = new ShopFragment();
        microAppFragment = new MicroAppFragment();
        myFragment = new MyFragment();
        fragments = new TabFragment[]{messageFragment, friendFragment,
                shopFragment, microAppFragment, myFragment};
        // After a recreation the tabs added before are restored under their tags and take the
        // places of the new ones; the one left shown is the current tab.
        for (int i = 0; i < fragments.length; i++) {
            TabFragment restored = (TabFragment) getSupportFragmentManager().findFragmentByTag(fragments[i].getClass().getName());
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) {
                    currentTab = i;
                }
            }
        }

        switchTab(2);

        fragmentContainer.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);
        friendTab.setOnClickListener(tabClickListener);
        shopTab.setOnClickListener(tabClickListener);
        microAppTab.setOnClickListener(tabClickListener);
        myTab.setOnClickListener(tabClickListener);
    }

    private void updateTabState(int index) {
        switch (index) {
            case 0:
                messageTab.setChecked(true);
                friendTab.setChecked(false);
                shopTab.setChecked(false);
                microAppTab.setChecked(false);
                myTab.setChecked(false);
                break;
            case 1:
                messageTab.setChecked(false);
                friendTab.setChecked(true);
                shopTab.setChecked(false);
                microAppTab.setChecked(false);
                myTab.setChecked(false);
                break;
            case 2:
                messageTab.setChecked(false);
                friendTab.setChecked(false);
                shopTab.setChecked(true);
                microAppTab.setChecked(false);
                myTab.setChecked(false);
                break;
            case 3:
                messageTab.setChecked(false);
                friendTab.setChecked(false);
                shopTab.setChecked(false);
                microAppTab.setChecked(true);
                myTab.setChecked(false);
                break;
            case 4:
                messageTab.setChecked(false);
                friendTab.setChecked(false);
                shopTab.setChecked(false);
                microAppTab.setChecked(false);
                myTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitleBar() {
        setTitleText("约逛");
        setTitleRightDrawables(ResUtil.getDrawable(R.drawable.menu_add), null, null, null);
    }

    @Override
    public void onRightAction() {
        GGApplication.getInstance().showAddMenu(this);
    }

    private ArrayList<MsgLst> msgLists;

    public synchronized void refreshUnreadCount() {
        unreadCount = 0;
        msgLists = (ArrayList<MsgLst>) contactDao.getMsgLists();
        if (msgLists != null && msgLists.size() > 0) {
            for (int i = 0; i < msgLists.size(); i++) {
                unreadCount += msgLists.get(i).getUnReadNum();
            }
        }
        unreadCount += contactDao.getOtherUnreadCount();
        if (unreadCount > 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(unreadCount >= 100 ? "99+" : String.valueOf(unreadCount));
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void handlerMsg(Msg msg) {
        runOnUiThread(new MsgUpdateRunnable(this));
    }

    @Override
    public void handlerSysMsg(Msg msg) {
        runOnUiThread(new SysMsgUpdateRunnable(this));
    }

    public void switchTab(int newTab) {
        if (currentTab != newTab) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTab]);
            if (!fragments[newTab].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[newTab], fragments[newTab].getClass().getName());
            } else {
                fragments[newTab].refresh();
            }
            transaction.show(fragments[newTab]);
            transaction.commitAllowingStateLoss();
            updateTabState(newTab);
            currentTab = newTab;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTabState(currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        EMChat.getInstance().setAppInited();
        int tabIndex = intent.getIntExtra("obj", 2);
        switchTab(tabIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        GGApplication.getInstance().messageCenter.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
