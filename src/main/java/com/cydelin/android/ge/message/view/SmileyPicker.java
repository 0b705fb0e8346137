/*
 * An emoji picker built on Picker. initTab connects the layout's FragmentTabHost to the hosting
 * FragmentActivity while the picker is being constructed. setTabData, run when an EditText is
 * attached, adds a recent tab and a default tab, each with a styled text label, and then selects
 * the default tab.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.message.ui.EmojiDefaultFragment;
import com.cydelin.android.ge.message.ui.EmojiRecentlyFragment;

public class SmileyPicker extends Picker{

    public SmileyPicker(Context context) {
        super(context);
    }

    public SmileyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initTab(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // The context must be a FragmentActivity for the cast; tab fragments are placed in
        // R.id.realtabcontent.
        mTabHost.setup(context, ((FragmentActivity) context).getSupportFragmentManager(), R.id.realtabcontent);
    }

    @Override
    protected void setTabData() {
        // The two arrays are parallel: index 0 pairs EmojiRecentlyFragment with "最近" and index 1
        // pairs EmojiDefaultFragment with "默认".
        fragments = new Class[] {EmojiRecentlyFragment.class, EmojiDefaultFragment.class};
        mTextviewArray = new String[]{"最近", "默认"};
        int fragmentCount = fragments.length;

        // Each call adds only the tabs the host does not have yet and keeps the tabs already there.
        for (int i = mTabHost.getTabWidget().getTabCount(); i < fragmentCount; i++) {
            TextView textView = new TextView(context);
            textView.setText(mTextviewArray[i]);
            // The width is WRAP_CONTENT with weight 1, so both tabs share the row; the height is
            // 40dp converted to pixels by dip2px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUtil.dip2px(40));
            lp.weight = 1;

            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColorStateList(R.color.smile_tab_text));
            textView.setBackgroundResource(R.drawable.smile_tab_bg);

            // 为Tab按钮设置指示View
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(textView);
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        mTabHost.setVisibility(View.VISIBLE);
        // Index 1 is the "默认" tab, so every setTabData call shows EmojiDefaultFragment.
        mTabHost.setCurrentTab(1);
    }
}
