/*
 * A ListView that always measures its height against a near-unbounded AT_MOST limit, so all its
 * rows lay out at once inside a scrolling parent.
 */
package com.cydelin.android.inspectshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SListView extends ListView {

    public SListView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    /**
     * 以最大高度测量，使列表完全展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                            View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
