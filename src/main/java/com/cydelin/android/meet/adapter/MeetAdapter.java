/*
 * Binds an ArrayList of MeetInfo records to rows of the meet_listitem layout. Recycled row views
 * are reused through a ViewHolder stored as the view's tag. Each row shows the avatar, the name
 * with a gender icon, the meet time, the age text and the distance.
 */
package com.cydelin.android.meet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.meet.entity.MeetInfo;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.shapeimageview.PorterShapeImageView;

import java.util.ArrayList;

public class MeetAdapter extends SBaseAdapter<MeetInfo> {

    public MeetAdapter(Activity context, ArrayList<MeetInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and the findViewById lookups happen only when the list has no recycled
            // view to offer. The holder then caches the child views, so the lookups run once per
            // row view rather than once per bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.meet_listitem, null);
            holder = new ViewHolder();
            holder.headIcon = (PorterShapeImageView) convertView.findViewById(R.id.meet_headicon);
            holder.nickName = (TextView) convertView.findViewById(R.id.meet_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.meet_time);
            holder.genderDescripe = (TextView) convertView.findViewById(R.id.meet_genderDescripe);
            holder.distance = (TextView) convertView.findViewById(R.id.meet_distance);
            convertView.setTag(holder);
        } else {
            // A recycled view was created by the branch above, which always sets the tag, so the
            // cast finds a holder.
            holder = (MeetAdapter.ViewHolder) convertView.getTag();
        }
        MeetInfo obj = list.get(position);
        // The stored photo path is turned into a full URL by GGApplication before loading, and
        // R.drawable.touxiang is passed to the loader as well.
        UrlImageManeger.loadImg(holder.headIcon, GGApplication.getInstance().getImageUrl(obj.userPhoto), R.drawable.touxiang);
        holder.nickName.setText(obj.userName);
        // Gender 1 gets the male icon and 2 the female icon. Any other value, such as 0, gets the
        // unknown icon. Every branch sets a drawable, so a recycled row never keeps the previous
        // person's icon.
        if (MeetInfo.GENDER_TYPE_MAN == obj.userGender) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_meet_male), null);
        } else if (MeetInfo.GENDER_TYPE_WOMEN == obj.userGender) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_meet_female), null);
        } else {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.drawable.ic_meet_unkown), null);
        }
        // These texts are shown exactly as stored in MeetInfo; no formatting of time or distance
        // happens here.
        holder.time.setText(obj.dayTerms);
        holder.genderDescripe.setText(obj.ageName);
        holder.distance.setText(obj.distanceTerms);
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding skips lookups; being static, it holds no reference
     * to the adapter.
     */
    static class ViewHolder {
        TextView distance, genderDescripe, time, nickName;
        PorterShapeImageView headIcon;
    }
}
