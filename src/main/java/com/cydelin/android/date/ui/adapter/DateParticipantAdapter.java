/*
 * Lists the applicants of one engagement so each can be accepted or refused. The adapter is built
 * on the engagement's participants list. It keeps the engagement itself so agree and refuse can
 * send its id and userId along with the chosen applicant's id. getView binds each applicant's
 * details, then shows either a status label or the two decision buttons, depending on the
 * applicant's state. A successful decision writes the new state into the list item and rebinds the
 * rows. Tapping a photo opens the applicant's profile through launchContactInfo.
 */
package com.cydelin.android.date.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.entity.Initiator;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

/**
 * 约会界面的adapter
 */

public class DateParticipantAdapter extends SBaseAdapter<Initiator> {
    /**
     * Holds the engagement whose id and userId agree and refuse send to the server. Its
     * participants list is the list passed to the base adapter.
     */
    EngagementEntity entity;

    public DateParticipantAdapter(Activity context, EngagementEntity entity) {
        super(context, entity.participants);
        this.entity = entity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder h = null;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the tag, and later calls get them back with getTag.
        if (convertView == null) {
            h = new ViewHolder();
            convertView = mInflater.inflate(R.layout.act_date_other_listitem, null);
            h.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            h.headerImage = (ImageView) convertView.findViewById(R.id.headPic);
            h.name = (TextView) convertView.findViewById(R.id.name);
            h.genderDes = (TextView) convertView.findViewById(R.id.genderDes);
            h.des = (TextView) convertView.findViewById(R.id.des);
            h.state = (TextView) convertView.findViewById(R.id.state);
            h.agreeBtn = (Button) convertView.findViewById(R.id.agree);
            h.refuseBtn = (Button) convertView.findViewById(R.id.refuse);
            h.divide = (TextView) convertView.findViewById(R.id.divide);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        final Initiator initiator = list.get(position);

        UrlImageManeger.loadImg(h.headerImage, GGApplication.getInstance().getImageUrl(initiator.userPhoto),
                R.drawable.touxiang);
        // The listener captures the initiator of this binding, so a recycled row opens the profile
        // of the applicant it currently shows.
        h.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchContactInfo(initiator);
            }
        });
        // The check box in the row layout is always hidden in this list.
        h.checkBox.setVisibility(View.GONE);
        h.name.setText(initiator.userName);
        h.genderDes.setText(initiator.birthday);
        // Gender code 1 selects the male icon and 2 the female icon; any other value gets the
        // unknown icon.
        if (initiator.userGender == 1) {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_male), null, null, null);
        } else if (initiator.userGender == 2) {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_female), null, null, null);
        } else {
            h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_unkown), null, null, null);
        }

        h.des.setText(initiator.userSign);

        // The states map as follows. 2 (accepted), 3 (refused) and 1 (application withdrawn) each
        // show a label and hide both buttons. 0 (pending) shows the agree and refuse buttons. Any
        // other value hides all three views. agree and refuse send 2 and 3, the same values they
        // write back on success.
        if (initiator.state == 2) {//如果已同意
            h.state.setVisibility(View.VISIBLE);
            h.agreeBtn.setVisibility(View.GONE);
            h.refuseBtn.setVisibility(View.GONE);
            h.state.setText("已同意");
            h.state.setTextColor(context.getResources().getColor(R.color.color_green));
        } else if (initiator.state == 3) {//被拒绝了
            h.state.setVisibility(View.VISIBLE);
            h.agreeBtn.setVisibility(View.GONE);
            h.refuseBtn.setVisibility(View.GONE);
            h.state.setText("已拒绝");
            h.state.setTextColor(context.getResources().getColor(R.color.date_gray));
        } else if (initiator.state == 1) {//取消申请
            h.state.setVisibility(View.VISIBLE);
            h.agreeBtn.setVisibility(View.GONE);
            h.refuseBtn.setVisibility(View.GONE);
            h.state.setText("取消申请");
            h.state.setTextColor(context.getResources().getColor(R.color.date_gray));
        } else if (initiator.state == 0) {//其他申请中...
            h.state.setVisibility(View.GONE);
            h.agreeBtn.setVisibility(View.VISIBLE);
            h.refuseBtn.setVisibility(View.VISIBLE);
            // Listeners are set only in the pending branch. In every other branch both buttons are
            // hidden, so a listener left over from a recycled row cannot be tapped.
            h.agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree(position);
                }
            });
            h.refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refuse(position);
                }
            });
        } else {
            h.state.setVisibility(View.GONE);
            h.agreeBtn.setVisibility(View.GONE);
            h.refuseBtn.setVisibility(View.GONE);
        }

        // The divider under the last row is hidden. For example, with three applicants, position 2
        // hides it and positions 0 and 1 show it.
        if (position == getCount() - 1) {//处理最后一个间隔线的处理
            h.divide.setVisibility(View.GONE);
        } else {
            h.divide.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Accepts the applicant at position by sending action 2 with the engagement id, the
     * engagement's userId and the applicant's id. A progress dialog stays open until one of the
     * callbacks runs.
     */
    private void agree(final int position) {
        final Initiator initiator = list.get(position);
        ((BaseActivity) context).showProgressDialog();
        DateApi.dateOperation(entity.engagement.refrenceId, entity.engagement.userId, initiator.refrenceId, 2, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                ((BaseActivity) context).closeProgressDialog();
                // The state is written through list.get(position) when the response arrives, so it
                // depends on the same applicant still being at that index. The rebind then shows
                // the accepted label.
                list.get(position).state = 2;
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            // On failure the applicant keeps state 0, so the buttons remain available for another
            // try.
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

    /**
     * Works the same way as agree but sends action 3; on success the row shows the refused label.
     */
    private void refuse(final int position) {
        final Initiator initiator = list.get(position);
        ((BaseActivity) context).showProgressDialog();
        DateApi.dateOperation(entity.engagement.refrenceId, entity.engagement.userId, initiator.refrenceId, 3, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                ((BaseActivity) context).closeProgressDialog();
                list.get(position).state = 3;
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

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

    /**
     * Opens the applicant's profile from the locally stored contact when one matches the id,
     * without any request. Otherwise it fetches the user from the server, converts the result with
     * toMContact and opens that.
     */
    protected void launchContactInfo(final Initiator initiator) {
        MDao mDao = new MDao(GGApplication.getInstance());
        MContact mContact = mDao.findMContactByUid(initiator.refrenceId);

        if(mContact != null) {
            GGApplication.getInstance().startFriendInfoAct(context, mContact);
        } else {
            ((BaseActivity)context).showProgressDialog(null);
            // The progress dialog covers only the network lookup; the local path opens the profile
            // directly.
            GGHttpApi.getUserInfoById(initiator.refrenceId, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    ((BaseActivity)context).closeProgressDialog();
                    UserInfo userInfo = (UserInfo) data;
                    // The converted contact is not saved through MDao here, so a later tap on the
                    // same applicant fetches it again.
                    MContact mContact = userInfo.toMContact(null, 0);
                    GGApplication.getInstance().startFriendInfoAct(context, mContact);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                // A failure keeps the user on the list, shows the error text and opens nothing.
                @Override
                public void onFailure(String error, Exception e) {
                    ((BaseActivity)context).closeProgressDialog();
                    ((BaseActivity)context).showShortToast(error);
                }

                @Override
                public void onError(String error, Exception e) {
                    ((BaseActivity)context).closeProgressDialog();
                    ((BaseActivity)context).showShortToast(error);
                }
            });
        }
    }

    /**
     * listView item的组合控件
     */
    class ViewHolder {
        ImageView headerImage;
        TextView name;
        TextView genderDes;
        TextView des;
        TextView state;
        /**
         * A TextView used as the row divider; getView hides it on the last row.
         */
        TextView divide;
        Button agreeBtn;
        Button refuseBtn;

        /**
         * Bound in getView but always hidden there.
         */
        CheckBox checkBox;
    }
}
