/*
 * Shows two LeadinFragment pages, created with indexes 0 and 1, in a ViewPager whose tab strip
 * takes its titles from the smartshop_leadin_tabs string array. Page changes reach this activity
 * through the tab strip, and each selected page is told to refresh.
 */
package com.cydelin.android.smartshop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.widget.TabButton;
import com.cydelin.android.smartshop.ui.fragment.LeadinFragment;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class SmartShopLeadinActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private TabButton tabButton;

    private FragmentPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.act_main_fragment);
        fragments = new ArrayList<Fragment>();
        // The order of this list is the page order, and the title array is matched to it by index.
        fragments.add(LeadinFragment.create(0));
        fragments.add(LeadinFragment.create(1));
        pagerAdapter = new LeadinPagerAdapter(this, getSupportFragmentManager
                (), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);

        tabButton = (TabButton) findViewById(R.id.act_main_tab);
        tabButton
                .setTabTextSize((int) getResources().getDimension(R.dimen
                        .textSize_ab_tab));
        tabButton.setIndicatorColor(getResources().getColor(R.color
                .color_blue));
        tabButton.setTabTextColor(getResources().getColor(R.color
                .color_blue));
        tabButton.setUnderlineColor(getResources().getColor(R.color
                .color_ab_tab_underline));
        tabButton.setViewPager(viewPager);
        // The page-change listener goes on the tab strip, which was bound to the pager just above.
        tabButton.setOnPageChangeListener(this);
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.smartshop_leadin));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
                null,
                null);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        // Back closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_micro_leadin);
        initViews();
    }

    @Override
    public void onPageScrolled(int arg, float m, int n) {

    }

    /**
     * The adapter returns the fragment the pager shows at the index, so each page is refreshed
     * when it is selected.
     */
    @Override
    public void onPageSelected(int arg) {
        ((LeadinFragment) pagerAdapter.instantiateItem(viewPager, arg)).onRefresh();
    }

    @Override
    public void onPageScrollStateChanged(int arg) {
    }

    /** The pages with the titles of a string array, one title a page. */
    static class LeadinPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;
        private final String[] titles;

        /**
         * Uses the smartshop_leadin_tabs array for the page titles.
         */
        LeadinPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments) {
            this(context, fm, fragments, R.array.smartshop_leadin_tabs);
        }

        LeadinPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, int titlesId) {
            super(fm);
            this.fragments = fragments;
            this.titles = context.getResources().getStringArray(titlesId);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles needs at least as many entries as fragments, or this throws
            // ArrayIndexOutOfBoundsException for the extra pages.
            return titles[position];
        }
    }
}
