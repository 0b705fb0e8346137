/*
 * Toggles the tapped image in the grid screen's selectedImages, then refreshes the select button,
 * the count text and the check marks.
 */
package com.cydelin.android.photoalbum;

import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.wg.R;

/**
 * Picks or unpicks the tapped image; a pick beyond canSelectNum is refused with a notice.
 */
public class OnImageItemClickListener implements AdapterView.OnItemClickListener {
    private ImageGridActivity activity;

    public OnImageItemClickListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = activity.imageList.get(position);
        // remove returns true when the image was already picked, so a second tap unpicks it even
        // at the limit.
        if (!activity.selectedImages.remove(item)) {
            // With canSelectNum 3 and three images picked, a fourth is refused and nothing else
            // changes.
            if (activity.selectedImages.size() >= activity.canSelectNum) {
                activity.showShortToast(activity.getString(R.string.format_maxSelectPicNum, activity.canSelectNum));
                return;
            }
            activity.selectedImages.add(item);
        }
        activity.setSelectEnabled(!activity.selectedImages.isEmpty());
        activity.setRightText(activity.getString(R.string.format_canSelectPicNum,
                activity.selectedImages.size(), activity.canSelectNum));
        activity.adapter.notifyDataSetChanged();
    }
}
