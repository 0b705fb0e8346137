/*
 * Gives CustomListView a different look by inflating the refresh_header and refresh_footer layouts
 * and supplying their view ids and string resources. The base class reads these arrays by
 * position, so each override keeps the order it expects. For the header, that is the image,
 * progress bar, tips text and last-updated text, and for the footer, the text and then the
 * progress bar. The strings are pull, release, refreshing and the last-updated prefix, then idle
 * and loading.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelin.android.utils.R;

/**
 * The CustomListView with the refresh_header / refresh_footer views and their labels.
 */
public class TextProgressListView extends CustomListView {

    public TextProgressListView(Context context) {
        super(context);
    }

    public TextProgressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextProgressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.refresh_header, null);
    }

    @Override
    protected View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.refresh_footer, parent, false);
    }

    @Override
    protected int[] headerViewIds() {
        // updateHeader casts the view at each position, so a swapped order, such as a TextView at
        // index 0, would throw ClassCastException once that view is found.
        return new int[]{R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text,
                R.id.pull_to_refresh_updated_at};
    }

    @Override
    protected int[] headerTexts() {
        return new int[]{R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
                R.string.pull_to_refresh_refreshing_label, R.string.p2refresh_refresh_lasttime};
    }

    @Override
    protected int[] footerViewIds() {
        return new int[]{R.id.pull_to_load_text, R.id.pull_to_load_progress};
    }

    @Override
    protected int[] footerTexts() {
        // Index 0 is shown while idle and index 1 while loadingMore is set.
        return new int[]{R.string.pull_to_refresh_footer_pull_label, R.string.pull_to_refresh_footer_refreshing_label};
    }
}
