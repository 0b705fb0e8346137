/*
 * Shows the shop's storehouse as two swipeable fragment pages, made by
 * StoreHouseFragments.newInstance with indexes 0 and 1, under a tab strip bound to the pager. The
 * pager adapter reuses the lead-in screen's adapter with this screen's tab-title array. The right
 * title button goes to the shop home and closes this screen.
 */
package com.cydelin.android.smartshop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.widget.TabButton;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.ui.fragment.StoreHouseFragments;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class SmartShopStoreHouseActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private TabButton tabButton;

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.smartshop_storehouse));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightText("首页");
        setRightTextColor(res.getColor(R.color.color_blue));
    }

    @Override
    public void onRightClick() {
        SmartShopRouter.startShopHome(this, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_micro_storehouse);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.act_main_fragment);
        fragments = new ArrayList<>();
        // The index given to newInstance equals the page's position in the pager.
        fragments.add(StoreHouseFragments.newInstance(0));
        fragments.add(StoreHouseFragments.newInstance(1));
        this.pagerAdapter = new StoreHousePagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabButton = (TabButton) findViewById(R.id.act_main_tab);
        tabButton.setTabTextSize((int) getResources().getDimension(R.dimen.textSize_ab_tab));
        tabButton.setIndicatorColor(getResources().getColor(R.color.tab_selector_tv_color_blue));
        tabButton.setTabTextColor(getResources().getColor(R.color.tab_selector_tv_color_blue));
        tabButton.setUnderlineColor(getResources().getColor(R.color.tab_selector_tv_color_blue));
        // Styling is set before binding; the tab strip then receives page events and passes them
        // on to this activity's page listener methods.
        tabButton.setViewPager(viewPager);
        tabButton.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onClick(View view) {

    }

    /** The storehouse's pages: off the shelf, sold out. */
    static class StoreHousePagerAdapter extends SmartShopLeadinActivity.LeadinPagerAdapter {
        StoreHousePagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments) {
            // Only the tab-title array resource differs from the lead-in adapter.
            super(context, fm, fragments, R.array.smartshop_storehouse_tabs);
        }
    }
}
