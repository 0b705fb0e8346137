/*
 * Replaces CustomListView's inflated header and footer with frames built in code, each holding one
 * centred small progress bar. Each bar takes the id that the inherited headerViewIds or
 * footerViewIds returns at index 1. Because updateHeader and updateFooter skip the views they
 * cannot find and show the progress bar when the arrow or text is missing, the header bar stays
 * visible whenever the header is pulled out, and the footer bar shows whenever the footer does.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cydelin.android.utils.R;

/**
 * The CustomListView whose header and footer are only a small progress bar, built in code.
 */
public class SimpleProgressListView extends CustomListView {

    public SimpleProgressListView(Context context) {
        super(context);
    }

    public SimpleProgressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleProgressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // The header height that init measures comes from this frame: the bar plus the vertical
        // padding.
        return progressFrame(inflater.getContext(), R.id.head_progressBar);
    }

    @Override
    protected View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        return progressFrame(inflater.getContext(), R.id.pull_to_refresh_progress);
    }

    /** A frame holding one centred small progress bar with the given id. */
    private static View progressFrame(Context context, int id) {
        FrameLayout frame = new FrameLayout(context);
        // 10dp converted to pixels: at density 2.0 this gives 20px of padding at the top and
        // bottom.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setId(id);
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
