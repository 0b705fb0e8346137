/*
 * Shows one micro shop: a list header with the shop's details, and below it a paged product list
 * with pull-to-refresh and pull-up load-more. fetchData picks the endpoint. With no category
 * chosen it calls the shop-home endpoint, whose first page also carries the shop entity. Once a
 * category comes back from the filter screen, it calls the category endpoint. Both load paths
 * share currentPage, list, total and position: each success merges rows into list, and each
 * failure rolls currentPage back. Header taps open other screens using shopEntity, and chat
 * resolves the shop owner as a local contact, fetching and storing it first if it is missing.
 */
package com.cydelin.android.ge.wshop.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.ge.wshop.adapter.WshopProductAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 微店首页activity
 */
public class WShopHomeActivity extends BaseActivity implements RefreshLoadHandler, View.OnClickListener {
    /**
     * Request code for the category filter screen; onActivityResult matches it against this same
     * value.
     */
    public final int REQUEST_CODE = 0;
    private String wShopId;// 微店ID
    private WShopListEntity shopEntity;// 微店信息
    /**
     * While null or empty, fetchData loads the shop home; once set from the filter result, every
     * later load goes to the category endpoint.
     */
    private String categroyRefrenceId;// 微店分类ID
    /**
     * Starts null, is created on the first non-empty page, and is passed to the adapter through
     * setList after each successful load.
     */
    private ArrayList<WShopProductListEntity> list;
    private ListViewFrameLayout mListViewFrameLayout;
    private LinearLayout headerLayout;// 头部
    private ListView mListView;
    private WshopProductAdapter adapter;
    private TextView classify;// 全部分类
    private TextView shopName;// 商铺名
    private ImageView shopLogo;// 商铺logo
    private TextView shopAddress;// 商铺地址
    private RelativeLayout activeLayout;// 商铺动态
    private LinearLayout loading_layout;
    private LinearLayout shopLayout, shopInfoLayout;// 商铺信息区域
    private TextView activeContent;// 动态内容
    private TextView tvEmpty;
    private TextView chat;// 聊天
    /**
     * Set to list.size() after each load that leaves rows; setListViewAttr compares it with total.
     */
    private long position;// 已加载条数
    /**
     * Total row count reported by the last successful response.
     */
    private int total;// 数据总数
    /**
     * 1-based page number: onRefresh resets it to 1, onLoadMore increments it before the request,
     * and a failed request with a page above 1 decrements it again.
     */
    private int currentPage = 1;// 当前加载页
    private int addCount;
    private MDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_wshop_home);
        mDao = new MDao(this);
        // The shop id arrives in the "obj" extra; without it the activity finishes before any view
        // or request is set up.
        wShopId = getIntent().getStringExtra("obj");
        if (StrUtil.isEmpty(wShopId)) {
            finish();
        } else {
            // The header must be inflated before initView, which looks up its children and adds it
            // to the list.
            headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_header_micro, null);
            initView();
            fetchData();
            addVisitCount();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 列表处理
        mListViewFrameLayout = (ListViewFrameLayout) findViewById(R.id.ptr_frame);
        // This activity is the handler, so onRefreshBegin and onLoadBegin are routed to onRefresh
        // and onLoadMore.
        mListViewFrameLayout.setPtrHandler(this);
        mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
        mListView = (ListView) findViewById(R.id.mListView);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set.
        mListView.addHeaderView(headerLayout);
        // list is still null here; rows only reach the adapter later through setList in the load
        // callbacks.
        adapter = new WshopProductAdapter(this, list, 0);
        mListView.setAdapter(adapter);

        activeLayout = (RelativeLayout) headerLayout.findViewById(R.id.active_layout);
        activeLayout.setOnClickListener(this);

        classify = (TextView) headerLayout.findViewById(R.id.classify);
        classify.setOnClickListener(this);

        shopName = (TextView) headerLayout.findViewById(R.id.shop_name);
        chat = (TextView) headerLayout.findViewById(R.id.chat);
        chat.setOnClickListener(this);
        // Outside the YG app, chat is hidden and the shop name is pinned to the parent's right
        // edge, taking the chat button's place.
        if (!BaseApp.getInstance().isYGApp()) {
            chat.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopName.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            shopName.setLayoutParams(params);
        }

        shopLogo = (ImageView) headerLayout.findViewById(R.id.shop_logo);
        shopAddress = (TextView) headerLayout.findViewById(R.id.shop_address);
        shopAddress.setOnClickListener(this);

        loading_layout = (LinearLayout) headerLayout.findViewById(R.id.loading_layout);
        // Stays visible until the first load callback of either kind hides it.
        loading_layout.setVisibility(View.VISIBLE);

        tvEmpty = (TextView) headerLayout.findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);

        shopLayout = (LinearLayout) headerLayout.findViewById(R.id.shop_layout);
        shopLayout.setOnClickListener(this);

        // 默认不显示商铺信息区域
        shopInfoLayout = (LinearLayout) headerLayout.findViewById(R.id.shopInfo_layout);
        // Revealed only by fillShopInfo, once a shop entity has arrived.
        shopInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 填充商铺信息数据
     */
    private void fillShopInfo() {
        // shopEntity is assigned only on page 1 of the shop-home load, so category loads leave the
        // header as it was.
        if (shopEntity != null) {
            activeContent = (TextView) headerLayout.findViewById(R.id.active_content);
            // Empty fields fall back to placeholder text, and the logo falls back to the default
            // header drawable.
            shopName.setText(StrUtil.isEmpty(shopEntity.shopName) ? "暂无" : shopEntity.shopName);
            UrlImageManeger.loadImg(shopLogo, BaseApp.getInstance().getFullUrl(shopEntity.shopLogo), R.drawable.ic_shop_default_header);
            shopAddress.setText(StrUtil.isEmpty(shopEntity.shopAddress) ? "不详" : shopEntity.shopAddress);
            activeContent.setText(StrUtil.isEmpty(shopEntity.shopNews) ? "暂无" : shopEntity.shopNews);
            shopInfoLayout.setVisibility(View.VISIBLE);
            // With no shop news, the whole news row is hidden rather than showing the placeholder.
            if (StrUtil.isEmpty(shopEntity.shopNews)) {
                activeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so the cart badge updates after returning from the cart
        // page.
        setCartNum();
    }

    /**
     * 设置购物车数量
     */
    public void setCartNum() {
        if (BaseApp.getInstance().isYGApp()) {
            TXApi.findCartNum(new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    // The response is read as integer text; for example "3" becomes 3 and is shown
                    // on the right title button.
                    int count = Integer.parseInt(data.toString());
                    setRightNumber(count);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(String message, Exception e) {
                    showShortToast(message);
                }

                @Override
                public void onError(String message, Exception e) {
                    showShortToast(message);
                }
            });
        }
    }

    /**
     * 获取数据
     */
    public void fetchData() {
        // The category id alone decides the endpoint; both endpoints use the same currentPage.
        if (StrUtil.isEmpty(categroyRefrenceId)) {
            loadShopHome();
        } else {
            loadProductByCategory();
        }
    }


    @Override
    public void initTitleBar() {
        setEditHintWithDrawable("搜索产品");// 显示搜索按钮
        Drawable drawable_left = getResources().getDrawable(R.drawable.back_holo_light);
        setLeftTextCompoundDrawables(drawable_left, null, null, null);
        // The cart icon is shown under the same YG-app condition that setCartNum and the cart
        // click depend on.
        if (BaseApp.getInstance().isYGApp()) {
            Drawable drawable_right = getResources().getDrawable(R.drawable.menu_car);
            setRightTextCompoundDrawables(drawable_right, null, null, null);
        }
    }

    @Override
    public void onEditClick() {
        // Search needs the shop's refrenceId, so taps made before the first shop-home page loads
        // do nothing.
        if (shopEntity != null) {
            BaseApp.getInstance().startSearchProductListAct(this, shopEntity.refrenceId);
        }
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        // Page 1 makes the success callback clear the old rows before adding new ones.
        currentPage = 1;
        fetchData();
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // The page advances before the request; a failed callback undoes the increment.
        currentPage++;
        fetchData();
    }

    @Override
    public void onRightClick() {
        // 跳转到购物车
        BaseApp.getInstance().previewWebView(this, TXApi.getShopCartURL(), false, "");
    }

    @Override
    public void onClick(View v) {
        // 进入商铺信息
        if (v.getId() == R.id.shop_layout) {
            // When no bridge is registered, the tap does nothing.
            if (BaseApp.getInstance().interfaceBridge != null) {
                BaseApp.getInstance().interfaceBridge.startShopInfoAct(this, shopEntity);
            }
        }
        // 地址
        else if (v.getId() == R.id.shop_address) {
            BaseApp.getInstance().startMapAct(this, shopEntity.shopAddress);
        }
        // 首页点击全部分类
        else if (v.getId() == R.id.classify) {
            // The chosen category returns through onActivityResult with REQUEST_CODE.
            BaseApp.getInstance().startWShopHomeProductFilterAct(this, REQUEST_CODE);
        }
        // 商铺活动
        else if (v.getId() == R.id.active_layout) {
            BaseApp.getInstance().previewWebView(this, TXApi.getShopNewsURL(shopEntity.refrenceId), false, null);
        }
        //聊天
        else if (v.getId() == R.id.chat) {
            chat();
        }
    }

    /**
     * 加载商铺数据
     */
    private void loadShopHome() {
        // The category argument is null here; category filtering goes through
        // loadProductByCategory instead.
        TXApi.listShopHome(wShopId, null, currentPage, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                // One callback serves both refresh and load-more, so both indicators are stopped.
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                WShopProductListResponse result = (WShopProductListResponse) data;
                total = result.getTotal();
                // Page 1 replaces everything: old rows are dropped, and the shop entity and header
                // are refreshed.
                if (currentPage == 1) {
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    shopEntity = result.getObject();
                    fillShopInfo();
                }
                List<WShopProductListEntity> moreList = result.getRows();
                if (moreList != null && moreList.size() > 0) {
                    if (list == null) {
                        list = new ArrayList<WShopProductListEntity>();
                    }
                    // Later pages append; an empty or null page adds nothing and leaves position
                    // unchanged.
                    list.addAll(moreList);
                }
                if (list != null && list.size() > 0) {
                    // position and total decide whether load-more stays enabled; see
                    // setListViewAttr.
                    position = list.size();
                    setListViewAttr();
                    adapter.setList(list);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    // The adapter still receives the null or empty list, so rows from an earlier
                    // category are cleared.
                    adapter.setList(list);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.no_data));
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                // Rolling back lets the next load-more request the same page again; for example, a
                // failed page 3 resets currentPage to 2, and the next onLoadMore asks for 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
                // The failure text appears only when nothing is loaded; rows already shown stay
                // visible, with just the toast.
                if ((list != null && list.size() == 0) || list == null) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.load_failed));
                }
            }

            @Override
            public void onError(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                // Same recovery as onFailure, in the opposite order; the two steps do not depend
                // on each other.
                if ((list != null && list.size() == 0) || list == null) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.load_failed));
                }
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }, this);
    }

    /**
     * 加载分类商品列表
     */
    private void loadProductByCategory() {
        // Only the product rows change here; the shop header keeps the data from the shop-home
        // load.
        TXApi.listProductByCategory(wShopId, categroyRefrenceId, currentPage, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                // Page 1 clears old rows before the response is read, which has the same effect as
                // the shop-home path.
                if (currentPage == 1 && list != null && list.size() > 0) {
                    list.clear();
                }
                WShopProductListResponse result = (WShopProductListResponse) data;
                total = result.getTotal();
                List<WShopProductListEntity> moreList = result.getRows();
                if (moreList != null && moreList.size() > 0) {
                    if (list == null) {
                        list = new ArrayList<WShopProductListEntity>();
                    }
                    list.addAll(moreList);
                }
                // Row merging, position update and empty-state handling match loadShopHome.
                if (list != null && list.size() > 0) {
                    position = list.size();
                    setListViewAttr();
                    adapter.setList(list);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    adapter.setList(list);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.no_data));
                }

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                if (currentPage > 1) {
                    currentPage--;
                }
                if ((list != null && list.size() == 0) || list == null) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.load_failed));
                }
            }

            @Override
            public void onError(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                if ((list != null && list.size() == 0) || list == null) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getResources().getString(R.string.load_failed));
                }
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * 刷新和加载完MORE的时候调用
     */
    private void loadRefreshComplete() {
        // Called by every load callback, since the caller cannot tell whether a pull-down or a
        // pull-up started the request.
        mListViewFrameLayout.refreshComplete();
        mListViewFrameLayout.loadMoreComplete();
    }

    /**
     * 设置上拉加载更多功能
     */
    private void setListViewAttr() {
        // For example, total 25 with 20 rows loaded keeps load-more on; total 20 with 20 rows
        // turns it off.
        if (total <= position) {
            mListViewFrameLayout.setEnablePullLoadMore(false);
        } else {
            mListViewFrameLayout.setEnablePullLoadMore(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled filter keeps the current category and rows.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE:// 全部分类
                    {
                        // The new category id arrives in the "obj" extra; the refresh below
                        // reloads page 1 through the category endpoint.
                        categroyRefrenceId = data.getStringExtra("obj");
                        //切换分类刷新
                        onRefresh();
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh();
    }

    @Override
    public void onLoadBegin() {
        onLoadMore();
    }

    private void chat() {
        // Uses its own DAO on the application context rather than the field created in onCreate,
        // because the success callback needs a final reference.
        final MDao mDao = new MDao(BaseApp.getInstance());
        // The shop owner is looked up by userId; a stored contact skips the network fetch.
        MContact mContact = mDao.findMContactByUid(shopEntity.userId);
        //不存在拉取
        if (mContact == null) {
            // The dialog is closed in each network callback: success, failure and error.
            this.showProgressDialog(null);
            TXApi.getUserInfoById(shopEntity.userId, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    UserInfo userInfo = (UserInfo) data;
                    // Saving the contact means the next chat tap takes the local branch.
                    mDao.saveMContact(userInfo.toMContact(null, 0));
                    askCount();
                    // The message screen is opened with the fetched user's code, and askCount is
                    // recorded first.
                    BaseApp.getInstance().startMsgAct(WShopHomeActivity.this, userInfo.getUserCode(), true);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onFailure(String message, Exception e) {
                    closeProgressDialog();
                    showShortToast(message);
                }

                @Override
                public void onError(String message, Exception e) {
                    closeProgressDialog();
                    showShortToast(message);
                }
            });
        } else { //存在直接聊天
            askCount();
            BaseApp.getInstance().startMsgAct(WShopHomeActivity.this, mContact.getCode(), true);
        }
    }

    /**
     * 询问
     */
    private void askCount() {
        // The shop's inquiry count is increased by 1 without waiting; every callback ignores its
        // result.
        TXApi.askCount(shopEntity.refrenceId, 1, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String message, Exception e) {

            }

            @Override
            public void onError(String message, Exception e) {

            }
        });
    }

    /**
     * 访问他人微店时增加访问量
     */
    private void addVisitCount() {
        // Visits to the user's own shop are not counted.
        if (!wShopId.equals(BaseApp.getInstance().getWShopId())) {
            // A Handler made on the main thread sends the visit increment 100 ms later; the call
            // takes no callback, so its result is not observed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TXApi.addVisitCount(wShopId, 1);
                }
            }, 100);
        }
    }
}
