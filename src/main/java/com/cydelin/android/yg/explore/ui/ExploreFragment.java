/*
 * Fragment that shows a fixed menu of built-in features (scan, meet, date) followed by a "more"
 * row, and routes taps by each entry's app flag. onCreateView sets up the list and adapter, then
 * fetchData rebuilds the entries from the add helpers in display order and hands them to the
 * adapter. Tapping the "more" row asks the server for apps offered to this user. If any come back,
 * the app list screen opens with them; otherwise a toast is shown. Page start and end are reported
 * to the analytics agent on resume and pause.
 */
package com.cydelin.android.yg.explore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.date.DatePageManager;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.meet.MeetPageManager;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.AppEntity;
import com.cydelin.android.yg.entity.SeekAppInfo;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.SeekAppListResponse;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private MyAppAdapter mAdapter;
    private ListView listView;
    private ArrayList<AppEntity> list;
    private List<SeekAppInfo> appList;
    private String userCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_microapp, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // On first creation list has not been built yet, so the adapter gets its rows from the
        // setList call at the end of fetchData. fetchData must therefore run only after mAdapter
        // is assigned.
        mAdapter = new MyAppAdapter(getActivity(), list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        fetchData();
        return rootView;
    }

    @Override
    public void fetchData() {
        UserInfo info = GGApplication.getInstance().getLoginUserInfo();
        userCode = info.getUserCode();
        // A new list is made on each call, so repeated fetches rebuild the rows rather than append
        // to them. The contains checks in the add helpers only act within one rebuild and rely on
        // how AppEntity defines equality.
        list = new ArrayList<AppEntity>();
        addQRScan();
        addMeet();
        addDate();
        addSearchMore();
        mAdapter.setList(list);
    }

    public void initTitle() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by flag, not by position. Flag 0 opens the scanner and 1 does nothing. Flag
        // 2 opens the meet list when the do-not-remind option is set, and the welcome screen
        // otherwise. Flag 3 opens the date main screen, 100 fetches more apps, and other flags are
        // ignored.
        AppEntity entity = (AppEntity) mAdapter.getItem(position);
        switch (entity.getAppFlag()) {
            case 0:
                GGApplication.getInstance().startCaptureAct(getActivity());
                break;
            case 1:
                break;
            case 2:
                 if (GGApplication.getInstance().getMeetIsNotRemindOption()) {
                     MeetPageManager.startMeetListAct(getActivity());
            	} else {
            		 MeetPageManager.startMeetWelcomeAct(getActivity());
        		}
                break;
            case 3:
            	DatePageManager.startDateMainAct(getActivity());
                break;
            case 100:// 发现更多
                searchAction();
                break;
            default:
                break;
        }

    }

    /**
     * 如果有应用搜索则跳转到app列表，没有则提示。
     */
    private void searchAction() {
        // The user code is read fresh from the application instead of reusing the value stored by
        // fetchData.
        userCode = GGApplication.getInstance().getUserCode();

        // 发现更多直接搜索
        ((BaseActivity) getActivity()).showProgressDialog();
        // Each callback below that passes its attached check closes the progress dialog opened
        // just before this request.
        GGHttpApi.searchMore(userCode, "android", new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply can arrive after the fragment is detached, when getActivity() would be
                // null, so the callback returns before any cast to BaseActivity.
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                SeekAppListResponse response = (SeekAppListResponse) data;
                // A null or empty row list counts as nothing to show and leads to the toast
                // instead.
                if (response.getRows() != null && response.getRows().size() > 0 ) {
                    GGApplication.getInstance().startMicroAuthAct(getActivity(), response);
                } else {
                    ((BaseActivity) getActivity()).showShortToast("敬请期待");
                }
            }

            // Upload or download progress is not shown for this request.
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String error, Exception exception) {
                // Failure and error are handled the same way, with the message from the callback
                // shown as a toast.
                if (!isAdded()){
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                ((BaseActivity) getActivity()).showShortToast(error);
            }

            @Override
            public void onError(String msg, Exception e) {
                if (!isAdded()){
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                ((BaseActivity) getActivity()).showShortToast(msg);
            }
        });
    }

    class MyAppAdapter extends SBaseAdapter<AppEntity> {

        public MyAppAdapter(Activity context, ArrayList<AppEntity> odlist) {
            super(context, odlist);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == view) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.frag_microapp_item, null);
                holder.mLogo = (ImageView) view.findViewById(R.id.logo);
                holder.mName = (TextView) view.findViewById(R.id.name);
                holder.des = (TextView) view.findViewById(R.id.des);
                holder.diver = view.findViewById(com.cydelin.android.ge.R.id.diver);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Here list is the adapter's inherited list, which shadows the fragment's field of the
            // same name.
            AppEntity entity = list.get(position);
            holder.mLogo.setImageResource(entity.getImgID());
            holder.mName.setText(entity.getName());
            // The flag-100 row hides its description and divider. Every other row sets both
            // visible again, which is needed because a recycled view may come from that row.
            if (entity.getAppFlag() == 100) {
                holder.des.setVisibility(View.GONE);
                holder.diver.setVisibility(View.GONE);
            } else {
                holder.des.setVisibility(View.VISIBLE);
                holder.diver.setVisibility(View.VISIBLE);
            }
            holder.des.setText(entity.getDes());
            return view;
        }

        class ViewHolder {
            ImageView mLogo;
            TextView mName;
            TextView des;
            View diver;
        }

    }

    /**
     * The analytics page name is MicroAppFragment. Each onPageStart here is paired with the
     * onPageEnd in onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MicroAppFragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MicroAppFragment");
    }

    /** 扫一扫 */
    private void addQRScan() {
        AppEntity entity = new AppEntity();
        entity.setName("扫一扫");
        entity.setDes("扫一扫二维码，关注好友/店铺");
        // Flag 0 makes onItemClick open the scanner.
        entity.setAppFlag(0);
        entity.setImgID(R.drawable.ic_microapp_scan);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }

    /** 偶遇 */
    private void addMeet() {
        AppEntity entity = new AppEntity();
        entity.setName("偶遇");
        entity.setDes("在对的地方，遇见对的人");
        // Flag 2 makes onItemClick choose between the meet list and the meet welcome screen.
        entity.setAppFlag(2);
        entity.setImgID(R.drawable.ic_meet_logo);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }

    /** 约伴 */
    private void addDate() {
        AppEntity entity = new AppEntity();
        entity.setName("约伴");
        entity.setDes("世上最棒的事情，便是约上三五好友，一起happy~");
        // Flag 3 makes onItemClick open the date main screen.
        entity.setAppFlag(3);
        entity.setImgID(R.drawable.ic_date_logo);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }

    /** 发现更多: the last row, without a description; it lists the apps the server offers */
    private void addSearchMore() {
        AppEntity entity = new AppEntity();
        entity.setName("发现更多");
        // This row's flag drives both its tap handling and the hidden description and divider in
        // MyAppAdapter.
        entity.setAppFlag(AppEntity.APP_FLAG_MORE);
        entity.setImgID(R.drawable.ic_microapp_more);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }

    /** 我的微店 */
    private void addMicroShop() {
        AppEntity entity = new AppEntity();
        entity.setName("我的微店");
        entity.setDes("用于店家管理微店相关的商品、动态、订单等功能");
        // Flag 1 has no action in onItemClick, so tapping this row does nothing.
        entity.setAppFlag(1);
        entity.setImgID(R.drawable.ic_microapp_smartshop);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }
}
