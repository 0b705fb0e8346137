/*
 * Builds a tabbed screen of products by category from the category JSON cached in GGApplication.
 * It makes one ProductFilterFragment per category and shows them in a ViewPager, with a
 * TextTabPageIndicator that carries the category names. The intent extra "obj" picks the first
 * tab. Pages load lazily: the first tab's fetchData runs after a 100 ms delay, and each later page
 * selection calls fetchData on that page. The fragments array is shared between the activity and
 * its adapter. The title bar shows a cart count fetched from the server and opens the cart.
 */
package com.cydelin.android.yg.shopping.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.entity.WShopCategory;
import com.cydelin.android.ge.http.bean.WShopCategoryResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.widget.TextTabPageIndicator;

import java.util.ArrayList;

public class ProductFilterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<WShopCategory> categoryList = new ArrayList<WShopCategory>();

    WShopCategoryResponse data;

    BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.activity_filter_product);
        // With no extra, the first category (index 0) is selected.
        int index = getIntent().getIntExtra("obj", 0);
        getCategoryData(index);
    }

    /**
     * 根据缓存的分类数据生成分类页面
     *
     * @param index 初始选中的分类页
     */
    private void getCategoryData(final int index) {
        String jsonTest = GGApplication.getInstance().getCategoryJson();
        // The parse reads no network data; it uses only the JSON cached on the application object.
        // The rows are cast straight to ArrayList.
        data = (WShopCategoryResponse) JSON.parseObject(jsonTest, WShopCategoryResponse.class);
        categoryList = (ArrayList<WShopCategory>) data.getRows();

        // When there are no rows, the user gets a toast and the activity closes.
        if (categoryList != null) {
            String[] titles = new String[categoryList.size()];
            fragments = new BaseFragment[categoryList.size()];
            for (int i = 0; i < categoryList.size(); i++) {
                // Each fragment gets the current location and its category's refrenceId.
                fragments[i] = ProductFilterFragment.newInstance(GGApplication.getInstance().getLongitude(), GGApplication.getInstance().getLatitude(), categoryList.get(i).refrenceId);
                titles[i] = categoryList.get(i).dealName;
            }
            ProductFilterAdapter adapter = new ProductFilterAdapter(getSupportFragmentManager());
            ViewPager pager = (ViewPager) findViewById(R.id.act_main_fragment);
            if (null != fragments)
                pager.setOffscreenPageLimit(fragments.length);
            pager.setAdapter(adapter);

            TextTabPageIndicator indicator = (TextTabPageIndicator) findViewById(R.id.indicator);
            indicator.setTitles(titles);
            // index must be a valid page, because the same index is used below to reach
            // fragments[index].
            indicator.setViewPager(pager, index);
            indicator.setOnPageChangeListener(this);
            // The call is posted with a delay so it runs after the pager has had a chance to
            // attach the fragment, since fetchData uses getActivity().
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragments[index].fetchData();
                }
            }, 100);
        } else {
            showShortToast("还没有分类");
            finish();
        }
    }

    class ProductFilterAdapter extends FragmentPagerAdapter {
        public ProductFilterAdapter(FragmentManager fm) {
            super(fm);
        }

        public ProductFilterAdapter(FragmentManager fm, ArrayList<WShopCategory> categoryList) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can return a fragment it already holds instead of calling
            // getItem. Writing that instance back keeps fragments[] pointing at the attached
            // fragment that fetchData must reach.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return categoryList.size() == 0 ? 0 : categoryList.size();
        }
    }

    @Override
    public void initTitleBar() {
        // The request runs asynchronously, and the badge is updated when the response arrives.
        setCartNum();
        setTitle("筛选分类");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextCompoundDrawables(getResources().getDrawable(R.drawable.menu_car), null, null, null);
    }

    @Override
    public void onRightClick() {
        GGApplication.getInstance().startMyCartAct(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on each selection; fetchData itself loads only while the fragment's list is empty,
        // so going back to a tab does not reload it.
        fragments[position].fetchData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取购物车数量
     */
    public void setCartNum() {
        GGHttpApi.findCartNum(new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is expected to hold a plain number; any other text makes parseInt
                // throw.
                int count = Integer.parseInt(data.toString());
                setRightNumber(count);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String content, Exception error) {
                // On failure or error, only the server's message is shown and the badge is left as
                // it was.
                showShortToast(content);
            }

            @Override
            public void onError(String content, Exception error) {
                showShortToast(content);
            }
        });
    }

}
