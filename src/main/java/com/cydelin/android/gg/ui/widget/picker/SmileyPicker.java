/*
 * Builds a two-tab smiley panel on a FragmentTabHost. setupTabHost binds the host found in the
 * given view to the activity's support fragment manager, and initTabs then adds one text indicator
 * per fragment class. The hosting context must be a FragmentActivity, and setupTabHost must run
 * before initTabs because the tabs are added to the host it sets.
 */
package com.cydelin.android.gg.ui.widget.picker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydelin.android.gg.ui.fragment.DefaultSmileyFragment;
import com.cydelin.android.gg.ui.fragment.RecentSmileyFragment;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.R;

/**
 * 表情视图
 */
public class SmileyPicker extends TabPicker {

    public SmileyPicker(Context context) {
        super(context);
    }

    public SmileyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTabs() {
        // The two arrays are indexed together, so the title at index i labels the fragment class
        // at the same index, and the title also serves as the tab's tag.
        fragmentClasses = new Class[] { RecentSmileyFragment.class, DefaultSmileyFragment.class };
        tabTitles = new String[] { "最近", "默认" };
        int numTabs = fragmentClasses.length;

        for (int i = 0; i < numTabs; ++i) {
            TextView txtIndicator = new TextView(context);
            txtIndicator.setText(tabTitles[i]);
            // Each indicator also gets weight 1, which splits the row's width evenly between the
            // tabs.
            txtIndicator.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(40)));
            ((LinearLayout.LayoutParams) txtIndicator.getLayoutParams()).weight = 1;
            txtIndicator.setGravity(Gravity.CENTER);
            txtIndicator.setTextColor(context.getResources().getColorStateList(
                    R.color.smile_tab_text));
            txtIndicator.setBackgroundResource(R.drawable.smile_tab_bg);

            TabHost.TabSpec tab = tabHost.newTabSpec(tabTitles[i]).setIndicator(
                    txtIndicator);
            tabHost
                    .addTab(tab,
                    fragmentClasses[i], null);
        }
        tabHost.setVisibility(View.VISIBLE);
        // Index 1 opens the default smiley tab rather than the recent one.
        tabHost.setCurrentTab(1);
    }

    @Override
    public void setupTabHost(View view) {
        tabHost = (FragmentTabHost) view
                .findViewById(android.R.id.tabhost);
        tabHost.setup(context,
                ((FragmentActivity) context).getSupportFragmentManager(), R.id.realtabcontent);
    }

}
