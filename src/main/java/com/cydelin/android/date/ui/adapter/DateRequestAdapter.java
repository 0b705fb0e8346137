/*
 * Binds engagement rows without the initiator block. Only the engagement text, time, place and
 * participant strip are shown. The view button opens the participant screen for that engagement.
 */
package com.cydelin.android.date.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.cydelin.android.date.DatePageManager;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 约会界面的adapter
 */

public class DateRequestAdapter extends DateAdapter {
    public DateRequestAdapter(Activity context, ArrayList<EngagementEntity> list) {
        super(context, list);
    }

    @Override
    public synchronized void appendView(ViewHolder h, final int position) {
        super.appendView(h, position);
        EngagementEntity engagementEntity = list.get(position);

        // The initiator views and the status line are hidden on every bind, so only the engagement
        // details stay visible.
        h.nameLayout.setVisibility(View.GONE);
        h.view.setVisibility(View.GONE);
        h.headerImage.setVisibility(View.GONE);
        h.name.setVisibility(View.GONE);
        h.genderDes.setVisibility(View.GONE);
        h.dateDes.setText(engagementEntity.engagement.aboutLang);
        h.time.setText(DateUtil.getStringByFormat(engagementEntity.engagement.meetTime, DateUtil.dateFormatMDHM));
        h.locationDes.setText(engagementEntity.engagement.address);
        h.dateInitiatorView.initView(engagementEntity.participants);

        h.state.setVisibility(View.GONE);
        h.btnState.setText("查看");
        h.btnState.setBackgroundResource(R.drawable.flat_button_date_red);
        h.btnState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read from list when the click happens, using the position captured
                // at bind time. It is passed to the participant screen, which is started for a
                // result.
                DatePageManager.startDateParticipantActForResult(context, list.get(position));
            }
        });
    }
}
