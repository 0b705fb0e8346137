/*
 * Binds one row of an engagement list that the current user can join. After super.appendView it
 * fills in the initiator's photo, name, birthday and gender icon, then the engagement's text,
 * time, place and participant strip. The action button is chosen from the row's state. Tapping the
 * join button calls operation, which sends a join request; on success it changes the row's state
 * so the next rebind shows the joined label.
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

public class DateMainAdapter extends DateAdapter {
    public DateMainAdapter(Activity context, ArrayList<EngagementEntity> list) {
        super(context, list);
    }

    @Override
    public synchronized void appendView(ViewHolder h, final int position) {
        super.appendView(h, position);
        EngagementEntity engagementEntity = list.get(position);

        // The touxiang drawable is the fallback image while the initiator's photo loads or if it
        // is missing.
        UrlImageManeger.loadImg(h.headerImage, GGApplication.getInstance().getImageUrl(engagementEntity.initiator.userPhoto),
                R.drawable.touxiang);
        h.name.setText(engagementEntity.initiator.userName);
        h.genderDes.setText(engagementEntity.initiator.birthday);
        // Gender code 1 selects the male icon and 2 the female icon; any other value, such as 0,
        // gets the unknown icon.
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

        // A null state and state 1 both count as joinable. Any other non-null value, such as the 0
        // that operation writes on success, shows the gray joined button.
        if (engagementEntity.state != null && engagementEntity.state != 1) {
            h.btnState.setText("已约");
            h.btnState.setBackgroundResource(R.drawable.flat_button_date_gray);
            // An empty listener is set instead of none so that a reused holder cannot keep the
            // join listener from a row it showed earlier.
            h.btnState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {//当前约会可加入
            h.btnState.setText("约");
            h.btnState.setBackgroundResource(R.drawable.flat_button_date_red);
            h.btnState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time; operation reads the entity
                    // from list when the click happens.
                    operation(position);
                }
            });
        }

        h.state.setVisibility(View.GONE);
    }

    /**
     * 加入该活动
     */
    private void operation(final int position) {
        final EngagementEntity engagementEntity = list.get(position);
        ((BaseActivity) context).showProgressDialog();
        // Action code 0 is sent with the engagement id, the initiator's id and the current user's
        // id. DateMyJionAdapter sends code 1 with the same arguments to cancel.
        DateApi.dateOperation(engagementEntity.engagement.refrenceId, engagementEntity.initiator.refrenceId, GGApplication.getInstance().getUserId_2(), 0, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                ((BaseActivity) context).closeProgressDialog();
                // Setting state to 0 is what switches the button to the joined label: 0 is
                // non-null and not 1, so after notifyDataSetChanged rebinds, appendView takes the
                // first branch.
                engagementEntity.state = 0;
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            // Both failure paths close the dialog that was opened before the request and show the
            // error text. The row's state is left as it was, so the join button stays.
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
