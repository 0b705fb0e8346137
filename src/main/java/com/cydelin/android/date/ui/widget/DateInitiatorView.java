/*
 * Renders a row of up to four initiator avatars plus a count for an activity. initView hides every
 * child, then shows one avatar for each of the first four initiators, a more marker when there are
 * extra, and the total in parentheses. When the list is null or empty it shows a no-person tip
 * instead. Tapping an avatar calls launchContactInfo, which opens the friend info screen from the
 * local contact store or, when the contact is not stored, after fetching the user from the server.
 */
package com.cydelin.android.date.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.Initiator;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;

/**
 * 活动发起人列表
 */
public class DateInitiatorView extends LinearLayout {
    ImageView headerImageView00;
    ImageView headerImageView01;
    ImageView headerImageView02;
    ImageView headerImageView03;
    ImageView headerMore;
    TextView numberText;

    public DateInitiatorView(Context context) {
        super(context);     
    }

    public DateInitiatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerImageView00 = (ImageView) findViewById(R.id.headPic00);
        headerImageView01 = (ImageView) findViewById(R.id.headPic01);
        headerImageView02 = (ImageView) findViewById(R.id.headPic02);
        headerImageView03 = (ImageView) findViewById(R.id.headPic03);
        headerMore = (ImageView) findViewById(R.id.headPicMore);
        // These lookups run once after inflation, and initView depends on them, so the view has to
        // come from a layout that has all six ids.
        numberText = (TextView) findViewById(R.id.number);
    }

    public void initView(ArrayList<Initiator> participants){
        // Everything starts hidden so that a view reused with a shorter list does not keep avatars
        // or the marker from an earlier call.
        numberText.setVisibility(GONE);
        headerImageView00.setVisibility(GONE);
        headerImageView01.setVisibility(GONE);
        headerImageView02.setVisibility(GONE);
        headerImageView03.setVisibility(GONE);
        headerMore.setVisibility(GONE);
        int number = 0;
        if(participants!=null){
            number = participants.size();
        }
        // A null list counts as zero, so both null and empty lead to the tip text instead of a
        // count.
        if(number==0){
            numberText.setVisibility(VISIBLE);
            numberText.setText(R.string.tip_date_no_person);
        }else{
            if(number>0) {
                // The initiator is final so the click listener can capture it. Each avatar opens
                // the profile of the person it shows, and setOnClickListener replaces any listener
                // from an earlier initView.
                final Initiator initiator = participants.get(0);
                headerImageView00.setVisibility(VISIBLE);
                UrlImageManeger.loadImg(headerImageView00,GGApplication.getInstance().getImageUrl(initiator.userPhoto), R.drawable.touxiang);
                headerImageView00.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchContactInfo(initiator);
                    }
                });
            }
            if (number > 1) {
                final Initiator initiator = participants.get(1);
                headerImageView01.setVisibility(VISIBLE);
                UrlImageManeger.loadImg(headerImageView01,GGApplication.getInstance().getImageUrl(initiator.userPhoto), R.drawable.touxiang);
                headerImageView01.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchContactInfo(initiator);
                    }
                });
            }
            if (number > 2) {
                final Initiator initiator = participants.get(2);
                headerImageView02.setVisibility(VISIBLE);
                UrlImageManeger.loadImg(headerImageView02,GGApplication.getInstance().getImageUrl(initiator.userPhoto), R.drawable.touxiang);
                headerImageView02.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchContactInfo(initiator);
                    }
                });
            }
            if (number > 3) {
                final Initiator initiator = participants.get(3);
                headerImageView03.setVisibility(VISIBLE);
                UrlImageManeger.loadImg(headerImageView03,GGApplication.getInstance().getImageUrl(initiator.userPhoto), R.drawable.touxiang);
                headerImageView03.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchContactInfo(initiator);
                    }
                });
            }
            // The marker appears only above four initiators, when some are not shown, since only
            // four avatars ever show.
            if (number > 4) {
                headerMore.setVisibility(VISIBLE);
            }
            numberText.setVisibility(VISIBLE);
            // The count is wrapped in a red font tag and parsed as HTML, so six initiators display
            // as (6人) with only the 6 in red.
            numberText.setText(Html.fromHtml("(<font color='red'>" + String.valueOf(number) + "</font>人)"));
        }
    }

    protected void launchContactInfo(Initiator initiator) {
        // A local lookup by refrenceId comes first, so a known contact opens with no network round
        // trip.
        MDao mDao = new MDao(GGApplication.getInstance());
        MContact contact = mDao.findMContactByUid(initiator.refrenceId);
        if (contact != null) {
            GGApplication.getInstance().startFriendInfoAct(getContext(), contact);
        } else {
            ((BaseActivity)getContext()).showProgressDialog(null);
            GGHttpApi.getUserInfoById(initiator.refrenceId, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    ((BaseActivity) getContext()).closeProgressDialog();
                    // The fetched UserInfo is converted to an MContact so that the same
                    // startFriendInfoAct path serves both branches.
                    MContact contact = ((UserInfo) data).toMContact(null, 0);
                    GGApplication.getInstance().startFriendInfoAct(getContext(), contact);
                }

                @Override
                public void onProgress(int curSize, int totalSize) {

                }

                @Override
                public void onFailure(String data, Exception e) {
                    ((BaseActivity) getContext()).closeProgressDialog();
                    ((BaseActivity) getContext()).showShortToast(data);
                }

                @Override
                public void onError(String data, Exception e) {
                    ((BaseActivity) getContext()).closeProgressDialog();
                    ((BaseActivity) getContext()).showShortToast(data);
                }
            });
        }
    }
}
