/*
 * Binds rows of engagements the current user has joined or applied to. It shows the same initiator
 * and engagement details as the main list, plus a status line and a cancel button. The status line
 * depends first on the engagement's own state and then on the user's state in it. Tapping cancel
 * runs operation, which sends a cancel request; on success it removes the engagement from the list
 * and refreshes.
 */
package com.cydelin.android.date.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 约会界面的adapter
 */

public class DateMyJionAdapter extends DateAdapter {
    public DateMyJionAdapter(Activity context, ArrayList<EngagementEntity> list) {
        super(context, list);
    }

    @Override
    public synchronized void appendView(ViewHolder h, final int position) {
        super.appendView(h, position);
        EngagementEntity engagementEntity = list.get(position);

        UrlImageManeger.loadImg(h.headerImage, GGApplication.getInstance().getImageUrl(engagementEntity.initiator.userPhoto),
                R.drawable.touxiang);
        h.name.setText(engagementEntity.initiator.userName);
        h.genderDes.setText(engagementEntity.initiator.birthday);
        if (engagementEntity.initiator.userGender == 1) {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_male), null, null, null);
        } else if (engagementEntity.initiator.userGender == 2) {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_female), null, null, null);
        } else {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_unkown), null, null, null);
        }
        h.dateDes.setText(engagementEntity.engagement.aboutLang);
        h.time.setText(DateUtil.getStringByFormat(engagementEntity.engagement.meetTime, DateUtil.dateFormatMDHM));
        h.locationDes.setText(engagementEntity.engagement.address);
        h.dateInitiatorView.initView(engagementEntity.participants);

        // The cancel button is set up the same way on every row; only its visibility changes with
        // the status below.
        h.btnState.setText("取消");
        h.btnState.setBackgroundResource(R.drawable.flat_button_date_gray);
        h.btnState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operation(position);
            }
        });
        // The engagement's own state is checked before the user's state. An engagement with state
        // 1 therefore shows as called off and hides the cancel button, whatever the user's state
        // is.
        if (engagementEntity.engagement.state == 1) {
            // This color comes from the com.cydelin.android.ge R class, not the wg R class used
            // elsewhere.
            h.state.setTextColor(context.getResources().getColor(com.cydelin.android.ge.R.color.color_font_888));
            h.state.setText("临时有事，已取消");
            h.btnState.setVisibility(View.GONE);
        } else if (Integer.valueOf(2).equals(engagementEntity.state)) {
            h.state.setTextColor(context.getResources().getColor(R.color.date_vertical_divide_blue));
            // Once the user is accepted (state 2), the engagement's code is shown after the prefix
            // and the cancel button stays available.
            h.state.setText("暗号：" + engagementEntity.engagement.code);
            // Each branch sets the button's visibility explicitly, because a reused row may have
            // hidden it for an earlier item.
            h.btnState.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(3).equals(engagementEntity.state)) {
            h.state.setTextColor(context.getResources().getColor(R.color.date_vertical_divide_red));
            h.state.setText("残忍被拒绝");
            h.btnState.setVisibility(View.GONE);
        } else {
            h.state.setTextColor(context.getResources().getColor(R.color.date_vertical_divide_blue));
            h.state.setText("等待中...");
            h.btnState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消加入
     */
    private void operation(final int position) {
        final EngagementEntity engagementEntity = list.get(position);
        ((BaseActivity) context).showProgressDialog();
        // Action code 1 is sent with the same three ids that the join request in DateMainAdapter
        // uses.
        DateApi.dateOperation(engagementEntity.engagement.refrenceId, engagementEntity.initiator.refrenceId, GGApplication.getInstance().getUserId_2(), 1, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                ((BaseActivity) context).closeProgressDialog();
                // The entity is found with indexOf instead of the stored position because the list
                // may have shifted while the request was running. A result of -1 means the entity
                // is already gone, so the list is not touched.
                int i = list.indexOf(engagementEntity);
                if (i != -1) {
                    list.remove(i);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            // On failure the row stays and the error text is shown after the dialog closes.
            @Override
            public void onFailure(String error, Exception e) {
                ((BaseActivity) context).closeProgressDialog();
                ((BaseActivity) context).showShortToast(error);
            }

            @Override
            public void onError(String error, Exception e) {
                ((BaseActivity) context).closeProgressDialog();
                ((BaseActivity) context).showShortToast(error);
            }
        });
    }

}
