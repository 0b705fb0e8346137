/*
 * Shows a shop in a web view, switching between its product page and its news page for the shop id
 * given in the intent, with a bottom bar to switch pages, call the shop hotline or start a chat
 * with the shop's owner. onCreate and onNewIntent both read the intent extras and call
 * completeShopInfo, which fetches shop details over HTTP, stores the shop and its owner contact
 * through MDao, and then lets updateTab load the page chosen by tabIndex.
 * currentSelectedRadioGroupId is shared by the radio click handler and onMessage, so the radio
 * buttons follow the loaded URL and a tap reloads only when it changes page.
 */
package com.cydelin.android.gg.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.gg.ui.widget.ActionPopupWindow;
import com.cydelin.android.gg.ui.widget.BadgeView;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.webview.AbstractWebViewActivity;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

/**
 * 微店首页
 */
public class MicroShopActivity extends AbstractWebViewActivity implements OnClickListener {

    /**
     * Inflated in addBottomLayout; completeShopInfo shows it only when the shop is known locally
     * or has just loaded.
     */
    LinearLayout bottomLayout;
    public static final int TAB_PRODUCT = 0;
    public static final int TAB_DYNAMIC = 1;
    /**
     * Taken from the "tabindex" extra; updateTab loads the news page when it equals 1 and the
     * product page for any other value.
     */
    private int tabIndex = TAB_PRODUCT;
    /**
     * Shop id from the "obj" extra, used as the key for the MDao shop and session lookups and for
     * building page URLs.
     */
    String wShopId;
    /**
     * Set only when loadShopInfo succeeds; call() reads the hotline from it.
     */
    ShopDetail shopDetail;
    protected RadioButton mProductRadio, mDynamicRadio;
    private RadioGroup mRadioGroup;
    private BadgeView badge;
    private ImageView mCall;
    private TextView mChat;
    MShop mShop;
    MDao mDao;


    /**
     * Acts only once the cached shop holds stored JSON, which the success path of completeShopInfo
     * writes; an empty hotline gives a toast instead of a dialog.
     */
    final void call() {
        if (StrUtil.isEmpty(mShop.getJson()) == false) {
            if (TextUtils.isEmpty(shopDetail.dealerShop.hotline)) {
                Toast.makeText(this, "暂无热线", Toast.LENGTH_SHORT).show();
            } else {
                requestCallDialog(shopDetail.dealerShop.hotline);
            }
        }
    }

    private void onRightTwoClick() {
        GGApplication.getInstance().startMyCartAct(getActivity());
    }

    /**
     * The positive button dismisses the dialog and starts ACTION_CALL on a tel: URI, which places
     * the call directly rather than opening the dialer.
     */
    private void requestCallDialog(final String tel) {
        final XAlertDialog dialog = new XAlertDialog(this);
        dialog.setMessage(tel);
        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("呼叫", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + tel));
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the chat with the shop owner: a contact already stored locally is used at once,
     * otherwise the owner's user info is fetched, saved as a contact and its user code used; both
     * paths call askCount before starting the chat.
     */
    final void chat() {
        String userid = mDao.findMShop(wShopId).getUserId();
        //判断是否在自己的会话列表里面，如果有，则直接startChat，
        // 没有的从网络拉取
        MContact contact = mDao.findMContactByUid(userid);
        if (contact == null) {
            showProgressDialog(null);
            TXApi.getUserInfoById(userid, new ClientCallback() {

                @Override
                public void onError(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }

                public void onProgress(int progress, int total) {

                }

                @Override
                public void onSuccess(Object result) {
                    closeProgressDialog();
                    UserInfo gContact = (UserInfo) result;
                    mDao.saveMContact(gContact.toMContact(null, 0));
                    askCount();
                    GGApplication.getInstance().startMsgAct(MicroShopActivity.this, gContact.getUserCode(), true);
                }
            });
        } else {
            askCount();
            GGApplication.getInstance().startMsgAct(this, contact.getCode(), true);
        }
    }

    @Override
    public void addBottomLayout() {
        // The two radio buttons go through this activity's onClick, while chat and call get their
        // own listeners; the finished bar is appended to root.
        bottomLayout = (LinearLayout) mInflater.inflate(R.layout.act_shop_bottom, null);
        mRadioGroup = (RadioGroup) bottomLayout.findViewById(R.id.radiogroup);
        mProductRadio = (RadioButton) bottomLayout.findViewById(R.id.radiogroup_micro_product);
        mDynamicRadio = (RadioButton) bottomLayout.findViewById(R.id.radiogroup_micro_dynamic);
        mProductRadio.setOnClickListener(this);
        mDynamicRadio.setOnClickListener(this);
        mChat = (TextView) bottomLayout.findViewById(R.id.act_micro_shop_chat);
        mCall = (ImageView) bottomLayout.findViewById(R.id.act_micro_shop_call);
        mChat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chat();
            }
        });
        mCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                call();
            }
        });
        root.addView(bottomLayout);
    }

    @Override
    public void initTitleBar() {
        // Hides the title bar; the page title is still set on mTitleText in onCreate and
        // onNewIntent.
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 更新购物车角标
     */
    final void updateCart(int count) {
        // Counts above 9 show as "9+", so 12 displays "9+" and 5 displays "5"; zero or negative
        // counts hide the badge.
        if (count > 9) {
            badge.setText("9+");
        } else {
            badge.setText(String.valueOf(count));
        }
        badge.setGravity(Gravity.CENTER);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setBackgroundResource(R.drawable.unread_count_bg);
        if (count <= 0) {
            badge.hide();
        } else {
            badge.show();
        }
    }

    /**
     * Id of the radio button whose page is loaded; it starts at 0, so the first tap on either
     * button loads its page.
     */
    private int currentSelectedRadioGroupId;

    @Override
    public void onClick(View view) {
        // A tap on the already selected button does nothing, so tapping the product button twice
        // loads its page once.
        switch (view.getId()) {
            case R.id.radiogroup_micro_product:
                if (currentSelectedRadioGroupId != R.id.radiogroup_micro_product) {
                    loadUrl(TXApi.getMicroShopNativeURL(wShopId));
                    currentSelectedRadioGroupId = R.id.radiogroup_micro_product;
                }
                break;

            case R.id.radiogroup_micro_dynamic:
                if (currentSelectedRadioGroupId != R.id.radiogroup_micro_dynamic) {
                    loadUrl(TXApi.getShopNewsURL(wShopId));
                    currentSelectedRadioGroupId = R.id.radiogroup_micro_dynamic;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before completeShopInfo runs, since that method reads the cached shop
        // through it.
        mDao = new MDao(GGApplication.getInstance());
        tabIndex = getIntent().getIntExtra("tabindex", TAB_PRODUCT);
        title = getIntent().getStringExtra("title");
        mTitleText.setText(title);
        wShopId = getIntent().getStringExtra("obj");
        completeShopInfo();
    }

    /**
     * Sets bar and menu visibility from the cached shop, then fetches fresh details; without
     * network it shows a failure toast and closes the activity before any request is sent.
     */
    private void completeShopInfo() {
        mShop = mDao.findMShop(wShopId);
        if (mShop == null) {
            mRightText.setVisibility(View.GONE);
            mRightTwoText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            mRightText.setVisibility(View.VISIBLE);
            mRightTwoText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        showProgressDialog(null);
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
            finish();
            return;
        }
        // Both error and failure toast the message and finish the activity, so a failed load
        // closes the screen.
        GGHttpApi.loadShopInfo(wShopId, new ClientCallback() {

            @Override
            public void onError(String msg, Exception e) {
                closeProgressDialog();
                Toast.makeText(MicroShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(String msg, Exception e) {
                closeProgressDialog();
                Toast.makeText(MicroShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }

            public void onProgress(int progress, int total) {
            }

            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();
                // A null result only closes the progress dialog and leaves the page unloaded.
                if (result != null) {
                    mRightText.setVisibility(View.VISIBLE);
                    mRightTwoText.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    shopDetail = (ShopDetail) result;
                    // The shop is merged with its own JSON string, which call() later checks for
                    // before dialing.
                    mShop = shopDetail.toMShop(mShop, JSON.toJSONString(shopDetail));
                    mDao.saveMShop(mShop);
                    if (mShop.getAttention() == 1) {
                        mDao.saveMShop(mShop);
                    }
                    // The owner's contact is saved, keeping the friend flag of any contact already
                    // stored with that user code and using 0 when there is none.
                    if (shopDetail.mobileUserm != null) {
                        MContact oldContact = mDao.findMContactByCode(shopDetail.mobileUserm.getUserCode());
                        int friendFlag = 0;
                        if(oldContact != null){
                            friendFlag = oldContact.getFriendFlag();
                        }
                        MContact contact = shopDetail.mobileUserm.toMContact(oldContact, friendFlag);
                        mDao.saveMContact(contact);
                    }
                    updateTab();
                }
            }
        });

    }


    /**
     * ===================================================
     * 功能描述: WEB 页面向平台发送 MES
     * ====================================================
     */
    @Override
    public Object onMessage(String type, Object data) {
        // On each page start the URL decides which radio button is checked: news list or news
        // detail paths check the dynamic button, any other URL the product button. Updating
        // currentSelectedRadioGroupId here keeps a later tap on the checked button from reloading
        // the page.
        if ("onPageStarted".equals(type)) {

            if (data != null) {
                if (data.toString().contains("/wshop/helper/wshop/viewNewsList") || data.toString().contains("wshop/shopNewsDetail")) {
                    mDynamicRadio.setChecked(true);
                    currentSelectedRadioGroupId = R.id.radiogroup_micro_dynamic;
                } else {
                    mProductRadio.setChecked(true);
                    currentSelectedRadioGroupId = R.id.radiogroup_micro_product;
                }
            }
        }
        return super.onMessage(type, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity reads the new extras and reloads the shop just as onCreate does.
        tabIndex = intent.getIntExtra("tabindex", TAB_PRODUCT);
        title = intent.getStringExtra("title");
        mTitleText.setText(title);
        wShopId = intent.getStringExtra("obj");
        completeShopInfo();
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    MorePopupWindow menuWindow;

    @Override
    public void onRightClick() {
        // The popup is created once and reused; each call toggles it between shown and dismissed.
        if (menuWindow == null) {
            menuWindow = new MorePopupWindow(this, itemsOnClick);
        }
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Calls TXApi.askCount for this shop with 1; all four callbacks are empty, so the outcome is
     * ignored.
     */
    final void askCount(){
        TXApi.askCount(wShopId, 1, new ClientCallback() {

            @Override
            public void onError(String msg, Exception e) {

            }

            @Override
            public void onFailure(String msg, Exception e) {

            }

            public void onProgress(int progress, int total) {

            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Adds a shop-info item and a cancel item; both share the listener, which handles only the
     * shop-info id.
     */
    class MorePopupWindow extends ActionPopupWindow {

        public MorePopupWindow(Activity activity, OnClickListener itemsOnClick) {
            super(activity, itemsOnClick);

            addWhiteItemOne("查看店铺资料", itemsOnClick);
            addGrayItem("取消",itemsOnClick);

        }
    }

    private final OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {

                // Reloads the shop from a new DAO and sets attention to 1 on that object only
                // before opening the shop info screen; the change is not saved here.
                case R.id.btn_white_one:

                    MDao mDao = new MDao(GGApplication.getInstance());
                    MShop model = mDao.findMShop(wShopId);
                    model.setAttention(1);
                    GGApplication.getInstance().startShopInfoAct(MicroShopActivity.this, model);

                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Fetches the cart count and shows it on the badge; the result's string form is parsed as an
     * int.
     */
    public void setCartNum() {
        // 先获取长度，更新。
        TXApi.findCartNum(new ClientCallback() {

            @Override
            public void onError(String msg, Exception e) {

            }

            @Override
            public void onFailure(String msg, Exception e) {

            }

            public void onProgress(int progress, int total) {

            }

            @Override
            public void onSuccess(Object result) {
                int num = Integer.parseInt(result.toString());
                updateCart(num);

            }

        });

    }

    /**
     * 更新TAB 逻辑
     */
    final void updateTab() {
        // Tab 1 loads the news page, clears the shop-news notification and resets this shop's
        // session unread state, first through changeMsgLstGroupUnReadNum and then by zeroing and
        // saving a positive local count.
        if (tabIndex == 1) {
            loadUrl(TXApi.getShopNewsURL(wShopId));
            NotificationUtil.clearShopDynamicNotification(this);
            //查找对应的Session
            MsgLst session = mDao.findMsgLstBySessionId(wShopId);
            if(session != null) {
                //更新数据库
                mDao.changeMsgLstGroupUnReadNum(session, SessionType.SHOP_GROUP.getId());
                if (session.getUnReadNum() > 0) {
                    // 同时本地清理未读数
                    session.setUnReadNum(0);
                    mDao.saveMsgLst(session);
                }
            }
        }else {
            loadUrl(TXApi.getMicroShopNativeURL(wShopId));
        }
    }

}
