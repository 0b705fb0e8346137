/*
 * A tab indicator whose tabs each show an HTML-formatted title from the CONTENT array, with a
 * divider visible only under the current tab. setTitles must be called before tabs are built,
 * because it installs the view holder creator. updateTitles swaps the array and calls
 * notifyDataSetChanged to redraw. Normal and selected text colors are optional; a value of 0
 * leaves the text color untouched.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.wg.R;
import com.cydelin.android.widget.indicator.TabPageIndicator;

public class TextTabPageIndicator extends TabPageIndicator {
    String[] CONTENT;
    TextViewHolder viewHolder;
    int textColorNormal;
    int textColorSelected;
	public TextTabPageIndicator(Context context) {
		super(context);
	}

	public TextTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Either color may be 0, which means that state's text color is not set.
     */
    public void setTextColor(int textColorNormal, int textColorSelected){
        this.textColorNormal = textColorNormal;
        this.textColorSelected = textColorSelected;
    }

    public void setTitles(String[] titles) {
        this.CONTENT = titles;
        super.setViewHolderCreator(new ViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder() {
                return new TextViewHolder();
            }
        });
    }
    
    /**
     * Tabs read CONTENT when they are updated, so the new array should hold an entry for each tab
     * position.
     */
    public void updateTitles(String[] titles){
        this.CONTENT = titles;
        notifyDataSetChanged();
    }


    class TextViewHolder extends ViewHolderBase {
        TextView mTitleTextView;
        View mViewSelected;
        @Override
        public View createView(LayoutInflater layoutInflater, int position) {
            // Each holder keeps references to its own title view and divider, which updateView
            // then changes.
            View footview = layoutInflater.inflate(R.layout.tab_page_indicator_text, null);
            mTitleTextView = (TextView) footview.findViewById(R.id.tabText);
            mViewSelected = (View) footview.findViewById(R.id.divide);
            return footview;
        }

        @Override
        public void updateView(int position, boolean isCurrent) {
            // Titles go through Html.fromHtml, so markup in a title is rendered instead of shown
            // as text.
            mTitleTextView.setText(Html.fromHtml(CONTENT[position]));
            if(isCurrent){
                mViewSelected.setVisibility(View.VISIBLE);
                if(textColorSelected != 0)
                    mTitleTextView.setTextColor(textColorSelected);
            }else{
                mViewSelected.setVisibility(View.INVISIBLE);
                if(textColorNormal != 0)
                    mTitleTextView.setTextColor(textColorNormal);
            }
        }

    }
}
