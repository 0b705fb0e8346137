/*
 * Shows the dealers, shops and cameras the user may watch, taken from a JSON list in the launching
 * intent's "cameraList" extra. When that extra is absent, the list comes from the back end's power
 * check and is stored in the extra. loadDealers parses the list into filteredDealers, copies it
 * into allDealers and flattens it into cameras. Fewer than ten cameras show the flat camera list
 * in topLayout; ten or more show the grouped dealer view in bottomLayout, and toggleView flips
 * between them. The search box narrows filteredDealers by dealer name. onStart gathers the serial
 * numbers whose cached pictures onStop drops, and onDestroy frees the native P2P layer that
 * onCreate starts.
 */
package com.cydelin.android.inspectshop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.gg.ui.BaseTitleActivity;
import com.cydelin.android.inspectshop.entity.DealerEntity;
import com.cydelin.android.inspectshop.entity.InspectShopCamara;
import com.cydelin.android.inspectshop.entity.MacsEntity;
import com.cydelin.android.inspectshop.entity.ShopsEntity;
import com.cydelin.android.inspectshop.http.DealerResponse;
import com.cydelin.android.inspectshop.service.BridgeService;
import com.cydelin.android.inspectshop.util.BitmapSaver;
import com.cydelin.android.inspectshop.util.GridViewEx;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import vstc2.nativecaller.NativeCaller;

/**
 * The activity is its own text watcher for the search box and its own item-click listener for the
 * flat list and for every shop's camera grid, so onItemClick reads the camera from whichever
 * adapter raised the click.
 */
public class InspectShopMainActivity extends BaseTitleActivity implements TextWatcher,
        ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Holds the flat camera list. toggleView decides which way to flip from this layout's
     * visibility; loadDealers and the flip listeners leave at most one of the two layouts visible.
     */
    LinearLayout topLayout;
    /**
     * Holds the grouped dealer view.
     */
    LinearLayout bottomLayout;
    ListView cameraListView;
    ExpandableListView shopExpandableListView;
    ClearEditText searchEdit;
    
    /**
     * allDealers holds every dealer from the intent, and filteredDealers is what the filter
     * currently shows. Both stay empty when no data arrives.
     */
    ArrayList<DealerEntity> allDealers = new ArrayList<DealerEntity>();
    /**
     * The shop adapter keeps the list it was last given, so code that replaces this field must
     * pass the new list through shopAdapter.setDealers.
     */
    ArrayList<DealerEntity> filteredDealers = new ArrayList<DealerEntity>();
    
    /**
     * Wraps the cameras list by reference, which is why buildCameraList clears and refills that
     * list in place.
     */
    CameraListAdapter cameraAdapter;
    ShopExpandableAdapter shopAdapter;
    /**
     * onStart collapses this group and expands it again; nothing here assigns it, so it stays 0,
     * the first dealer.
     */
    int groupIndex;
    
    /** 摄像机列表 */
    ArrayList<InspectShopCamara> cameras = new ArrayList<InspectShopCamara>();
    
    /** 摄像机设备序列号(用于在onStop时清理缓存) */
    ArrayList<String> serialNumbers = new ArrayList<String>();
    
    /**
     * Background colours for camera pictures, picked by position modulo 6, so positions 0 and 6
     * share the first colour.
     */
    int[] gridItemColors = {
            R.drawable.color_inspectshop_griditem_1,
            R.drawable.color_inspectshop_griditem_2,
            R.drawable.color_inspectshop_griditem_3,
            R.drawable.color_inspectshop_griditem_4,
            R.drawable.color_inspectshop_griditem_5,
            R.drawable.color_inspectshop_griditem_6 };
    
    /**
     * Flattens the dealers into one camera entry per mac, in dealer, then shop, then mac order;
     * each entry points back to its dealer and shop. Null dealers, null shops or null macs add
     * nothing. For example, one dealer whose shops hold 2 and 3 macs gives 5 entries.
     */
    private void buildCameraList(ArrayList<DealerEntity> dealers) {
        cameras.clear();
        if (dealers != null) {
            int dealerCount = dealers.size();
            for (int i = 0; i < dealerCount; i++) {
                DealerEntity dealer = dealers.get(i);
                if (dealer.getShops() != null) {
                    int shopCount = dealer.getShops().size();
                    for (int m = 0; m < shopCount; m++) {
                        ShopsEntity shop = dealer.getShops().get(m);
                        if (shop.getMacs() != null) {
                            int macCount = shop.getMacs().size();
                            for (int n = 0; n < macCount; n++) {
                                InspectShopCamara camera = new InspectShopCamara();
                                camera.dealerEntity = dealer;
                                camera.shopsEntity = shop;
                                camera.macsEntity = shop.getMacs().get(n);
                                cameras.add(camera);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Must run after setContentLayout, because it looks up views in that layout, and before
     * loadDealers, which uses the layouts and adapters set up here.
     */
    private void bindViews() {
        topLayout = (LinearLayout) findViewById(R.id.layout1);
        bottomLayout = (LinearLayout) findViewById(R.id.layout2);

        cameraListView = (ListView) findViewById(R.id.listview);
        shopExpandableListView = (ExpandableListView) findViewById(R.id.expendlistview);
        // Removes the default expand arrow from the dealer rows.
        shopExpandableListView.setGroupIndicator(null);
        
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        // Every edit of the search text reaches afterTextChanged, which filters the dealers again.
        searchEdit.addTextChangedListener(this);
        
        cameraAdapter = new CameraListAdapter(this, this, cameras);
        cameraListView.setAdapter(cameraAdapter);
        shopAdapter = new ShopExpandableAdapter(this, this, filteredDealers);
        shopExpandableListView.setAdapter(shopAdapter);
        
        cameraListView.setOnItemClickListener(this);
        shopExpandableListView.setOnChildClickListener(this);
    }

    /** 初始化所有经销商和对应的摄像机 */
    private void loadDealers() {
        // 解析レスポンスボディ
        String data = getIntent().getStringExtra("cameraList");
        if (!StrUtil.isEmpty(data)) {
            // fastjson fills a DealerResponse from the JSON text, and its getRows() becomes the
            // dealer list.
            DealerResponse dr = JSON.parseObject(new String(data),
                    DealerResponse.class);

            // The cast requires getRows() to return an ArrayList. When the extra is missing or
            // empty, filteredDealers keeps its previous value, which is empty on first load.
            filteredDealers = dr.getRows() != null ? (ArrayList<DealerEntity>) dr.getRows()
                    : new ArrayList<DealerEntity>();
        }

        // A null or empty dealer list takes the else branch: both views hide and a no-device toast
        // appears.
        if (filteredDealers != null && filteredDealers.size() > 0) {
            // allDealers gets a shallow copy that shares the dealer objects, so filterDealers can
            // later clear and refill filteredDealers without losing any dealer.
            allDealers = (ArrayList<DealerEntity>) filteredDealers.clone();
            buildCameraList(filteredDealers);
            
            // For example, 9 cameras show the flat list and 10 show the dealer view. Dealers whose
            // shops hold no macs give 0 cameras and the same toast as having no dealers at all.
            if (cameras.size() <= 0) {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                showToast(R.string.toast_no_device);
            } else if (cameras.size() < 10) {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                // Only the adapter of the view being shown is refreshed; toggleView refreshes the
                // other one when it flips.
                cameraAdapter.notifyDataSetChanged();
            } else {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                shopAdapter.setDealers(filteredDealers);
            }
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            showToast(R.string.toast_no_device);
        }
    }
    
    /** This micro-app's code in the back end's power check. */
    private static final int APP_CODE = 3;

    /**
     * Opened from the program's micro-app list, the screen asks the back end's power check for the
     * dealers whose cameras the user may watch; its answer is the list that loadDealers reads.
     */
    private void fetchDealers() {
        // The success value is cast to String. Failures and errors only show their message and
        // leave the screen with whatever dealers it already had, which is none on the first open.
        TXApi.getMicroAppAuth(GGApplication.getInstance().getUserCode(), APP_CODE, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                // Storing the answer in the intent lets loadDealers read it exactly as it reads a
                // list passed in by the caller.
                getIntent().putExtra("cameraList", (String) data);
                loadDealers();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String error, Exception exception) {
                showShortToast(error);
            }

            @Override
            public void onError(String error, Exception exception) {
                showShortToast(error);
            }
        });
    }

    /** 过滤经销商 */
    private void filterDealers(String filterStr) {
        // Empty text restores a fresh shallow copy of allDealers, so a later clear() in the else
        // branch never empties allDealers itself.
        if (TextUtils.isEmpty(filterStr)) {
            filteredDealers = (ArrayList<DealerEntity>) allDealers.clone();
        } else {
            // The list is cleared in place; setDealers below hands it to the adapter again and
            // refreshes the view.
            filteredDealers.clear();
            // 按字面文本匹配，避免输入的特殊字符被当作正则
            Pattern pattern = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
            
            // Matching is a case-insensitive substring search on the dealer name: typing "ab"
            // keeps both "Cabin" and "ABC".
            for (int i = 0; i < allDealers.size(); i++) {
                if (pattern.matcher(allDealers.get(i).getDealerName()).find()) {
                    filteredDealers.add(allDealers.get(i));
                }
            }
            
        }
        // Only the grouped view is filtered and refreshed; the flat camera list keeps every
        // camera, even while it is the one showing.
        shopAdapter.setDealers(filteredDealers);
    }
    
    /** 启动JNI后台服务 */
    private void startBridgeService() {
        // Starts BridgeService, then runs the native P2P initialisation on a new thread. onDestroy
        // undoes both steps in reverse order.
        Intent bridgeService = new Intent();
        bridgeService.setClass(InspectShopMainActivity.this,
                BridgeService.class);
        startService(bridgeService);
        Thread initThread = new Thread(new BridgeServiceStarter(this));
        initThread.start();
    }

    @Override
    public void initTitleBar() {
        setTitleText("远程巡店");
        setLeftButtonDrawables(resources.getDrawable(R.drawable.back_holo_light),null,null,null);
        setRightButtonDrawables(resources.getDrawable(R.drawable.ic_menu_change_model),null,null,null);
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including clearing the text, which restores all dealers.
        filterDealers(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    @SuppressLint("NewApi")
    public void toggleView() {
        // A gone topLayout means the grouped view, or nothing, is showing, so this branch flips to
        // the flat camera list and refreshes it first.
        if (topLayout.getVisibility() == View.GONE) { // 从经销商模式切换为摄像机模式
            cameraAdapter.notifyDataSetChanged();
            
            // The flip is two quarter turns about the vertical axis. The old view turns from 0 to
            // 90 degrees, edge-on; then its listener hides it, shows the other view and turns that
            // one from -90 to 0.
            ObjectAnimator flipOut = ObjectAnimator.ofFloat(bottomLayout, "rotationY", 0.0f, 90.0f);
            ObjectAnimator flipIn = ObjectAnimator.ofFloat(topLayout, "rotationY", -90.0f, 0.0f);
            
            flipOut.addListener(new ToggleFlipOutListener(this, flipIn));
            
            flipOut.start();
        } else { // 从摄像机模式切换为经销商模式
            // The grouped view gets the current filter result before it turns in.
            shopAdapter.setDealers(filteredDealers);
            
            ObjectAnimator flipOut = ObjectAnimator.ofFloat(topLayout, "rotationY", 0.0f, 90.0f);
            ObjectAnimator flipIn = ObjectAnimator.ofFloat(bottomLayout, "rotationY", -90.0f, 0.0f);
            
           flipOut.addListener(new ToggleFlipInListener(this, flipIn));
           
           flipOut.start();
        }
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unhandled here; cameras open from each shop's grid,
        // whose clicks reach onItemClick.
        return false;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 列表中摄像机点击
        InspectShopCamara camera = (InspectShopCamara) parent.getAdapter().getItem(position);
        // The display name is the dealer name, a hyphen and the shop name, for example "North-Shop
        // 2".
        String macName = camera.dealerEntity.getDealerName()+"-"+camera.shopsEntity.getShopName();
        // The raw casts need getMacs() and getModules() to return ArrayLists; the shop's whole mac
        // list and the dealer's modules go along with the chosen mac.
        GGApplication.getInstance().openCamera(this, macName, camera.macsEntity, (ArrayList)camera.shopsEntity.getMacs(), (ArrayList)camera.dealerEntity.getModules());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.inspectshop_main);
        bindViews();
        // Without the extra, the screen stays empty until the back end answers and loadDealers
        // runs from the callback.
        if (getIntent().hasExtra("cameraList")) {
            loadDealers();
        } else {
            fetchDealers();
        }
        // The P2P layer starts whether or not the dealers are known yet.
        startBridgeService();
    }
    
    /**
     * Frees the native layer before stopping the service, the reverse of the order in
     * startBridgeService.
     */
    @Override
    protected void onDestroy() {
        // P2P服务反初始化
        NativeCaller.Free();
        // Service服务的关闭
        Intent bridgeService = new Intent();
        bridgeService.setClass(InspectShopMainActivity.this, BridgeService.class);
        stopService(bridgeService);
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // 收集所有设备的序列号
        serialNumbers.clear();
        // Collects each distinct, non-empty serial number among the dealers now shown. After a
        // search this covers only the filtered dealers, so onStop drops only their cache entries.
        if (filteredDealers != null && filteredDealers.size() > 0) {
            for (int i = 0; i < filteredDealers.size(); i++) {
                ArrayList<ShopsEntity> shops = (ArrayList<ShopsEntity>) filteredDealers
                        .get(i).getShops();
                if (shops != null && shops.size() > 0) {
                    for (int j = 0; j < shops.size(); j++) {
                        ArrayList<MacsEntity> macs = (ArrayList<MacsEntity>) shops
                                .get(j).getMacs();
                        if (macs != null && macs.size() > 0) {
                            for (int k = 0; k < macs.size(); k++) {
                                String serialNumber = macs.get(k).getSn();
                                if (!StrUtil.isEmpty(serialNumber)
                                        && !serialNumbers.contains(serialNumber)) {
                                    serialNumbers.add(serialNumber);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Rebinds the camera rows so every picture is read from the cache again; collapsing and
        // then expanding the group rebuilds its shop grids the same way.
        cameraAdapter.notifyDataSetChanged();
        shopExpandableListView.collapseGroup(groupIndex);
        shopExpandableListView.expandGroup(groupIndex);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // 从缓存中移除各设备对应的条目
        if (serialNumbers != null && serialNumbers.size() > 0) {
            // Each serial's cached picture is removed, so rows drawn after the next onStart show
            // only their colour until a picture is cached again.
            for (int key = 0; key < serialNumbers.size(); key++) {
                GGApplication.getInstance().getBitmapCache().remove(BitmapSaver.getCacheKey(serialNumbers.get(key)));
            }
        }
    }

    /** The cameras of the given dealer's shop, each with its dealer and shop. */
    static ArrayList<InspectShopCamara> camerasOf(DealerEntity dealer, ShopsEntity shop) {
        // Builds a new list on every call, so each shop row's grid gets its own list. A shop with
        // null macs gives an empty grid.
        ArrayList<InspectShopCamara> list = new ArrayList<InspectShopCamara>();
        if (shop.getMacs() != null) {
            for (MacsEntity mac : shop.getMacs()) {
                InspectShopCamara camera = new InspectShopCamara();
                camera.dealerEntity = dealer;
                camera.shopsEntity = shop;
                camera.macsEntity = mac;
                list.add(camera);
            }
        }
        return list;
    }

    /**
     * Cameras, one a row or cell: the camera's name, its dealer and shop, and its last picture
     * when the cache still holds it, on the colour of its place.
     */
    static class CameraListAdapter extends BaseAdapter {
        private final Context context;
        private final InspectShopMainActivity activity;
        /**
         * Held by reference, not copied: this is either the activity's cameras list or a list
         * built by camerasOf.
         */
        private final List<InspectShopCamara> cameras;

        CameraListAdapter(Context context, InspectShopMainActivity activity, List<InspectShopCamara> cameras) {
            this.context = context;
            this.activity = activity;
            this.cameras = cameras;
        }

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and every field is set again below, so it shows none of
            // its previous camera.
            if (view == null) {
                view = View.inflate(context, R.layout.inspectshop_camera_item, null);
            }
            InspectShopCamara camera = cameras.get(position);
            ImageView picture = (ImageView) view.findViewById(R.id.camera_picture);
            // For example, position 7 with six colours takes index 1, the second colour.
            picture.setBackgroundResource(activity.gridItemColors[position % activity.gridItemColors.length]);
            // When get returns null, setImageBitmap clears the picture, so only the colour shows.
            Bitmap last = GGApplication.getInstance().getBitmapCache().get(BitmapSaver.getCacheKey(camera.macsEntity.getSn()));
            picture.setImageBitmap(last);
            ((TextView) view.findViewById(R.id.camera_name)).setText(camera.macsEntity.getSnName());
            ((TextView) view.findViewById(R.id.camera_shop)).setText(
                    camera.dealerEntity.getDealerName() + "-" + camera.shopsEntity.getShopName());
            return view;
        }
    }

    /** Dealers, each with its shops; a shop shows its cameras as a grid, which opens the one clicked. */
    static class ShopExpandableAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private final InspectShopMainActivity activity;
        /**
         * Not final, because setDealers replaces it.
         */
        private List<DealerEntity> dealers;

        ShopExpandableAdapter(Context context, InspectShopMainActivity activity, List<DealerEntity> dealers) {
            this.context = context;
            this.activity = activity;
            this.dealers = dealers;
        }

        /**
         * Takes the list by reference, so the caller's later in-place changes appear after the
         * next notifyDataSetChanged.
         */
        void setDealers(List<DealerEntity> dealers) {
            this.dealers = dealers;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // A null list counts as no dealers.
            return dealers == null ? 0 : dealers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // onStart opens group groupIndex even while the list holds no such group
            if (groupPosition >= getGroupCount()) {
                return 0;
            }
            List<ShopsEntity> shops = dealers.get(groupPosition).getShops();
            // A dealer with null shops shows no shop rows.
            return shops == null ? 0 : shops.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dealers.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dealers.get(groupPosition).getShops().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are only positions, so they change whenever a filter reorders or removes
            // dealers.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(context, R.layout.inspectshop_dealer_item, null);
            }
            ((TextView) view.findViewById(R.id.dealer_name)).setText(dealers.get(groupPosition).getDealerName());
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            // Each bind gives the grid a new adapter over cameras built by camerasOf for this
            // dealer and shop.
            if (view == null) {
                view = View.inflate(context, R.layout.inspectshop_shop_item, null);
            }
            DealerEntity dealer = dealers.get(groupPosition);
            ShopsEntity shop = dealer.getShops().get(childPosition);
            ((TextView) view.findViewById(R.id.shop_name)).setText(shop.getShopName());
            GridViewEx grid = (GridViewEx) view.findViewById(R.id.shop_cameras);
            // With scrolling off, the grid measures its full height, so every camera in the shop
            // shows inside the row.
            grid.setHaveScrollbar(false);
            grid.setAdapter(new CameraListAdapter(context, activity, camerasOf(dealer, shop)));
            // Cell clicks go to the activity's onItemClick, which reads the camera from this
            // grid's adapter.
            grid.setOnItemClickListener(activity);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /** Starts the camera library's P2P layer off the screen's thread; onDestroy frees it. */
    static class BridgeServiceStarter implements Runnable {
        BridgeServiceStarter(InspectShopMainActivity activity) {
        }

        @Override
        public void run() {
            // Runs on the thread started in startBridgeService.
            NativeCaller.PPPPInitial();
        }
    }

    /** The end of the grouped view's turn: the camera list shows and turns in. */
    static class ToggleFlipOutListener extends AnimatorListenerAdapter {
        private final InspectShopMainActivity activity;
        private final ObjectAnimator flipIn;

        ToggleFlipOutListener(InspectShopMainActivity activity, ObjectAnimator flipIn) {
            this.activity = activity;
            this.flipIn = flipIn;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.bottomLayout.setVisibility(View.GONE);
            activity.topLayout.setVisibility(View.VISIBLE);
            // flipIn starts only after the swap, so the camera list is already visible when it
            // turns in.
            flipIn.start();
        }
    }

    /** The end of the camera list's turn: the grouped view shows and turns in. */
    static class ToggleFlipInListener extends AnimatorListenerAdapter {
        private final InspectShopMainActivity activity;
        private final ObjectAnimator flipIn;

        ToggleFlipInListener(InspectShopMainActivity activity, ObjectAnimator flipIn) {
            this.activity = activity;
            this.flipIn = flipIn;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.topLayout.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            // The grouped view turns in only after it has been made visible.
            flipIn.start();
        }
    }
}
