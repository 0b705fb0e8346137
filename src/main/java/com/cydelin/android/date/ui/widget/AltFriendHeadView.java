/*
 * Shows one invited contact's avatar with a delete button. After inflation it finds both image
 * views, and initView stores the contact and loads its head icon by URL with a default
 * placeholder. A tap on delete passes that stored contact to the registered OnDeleteListener.
 */
package com.cydelin.android.date.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * 邀请好友头像
 */
public class AltFriendHeadView extends RelativeLayout implements View.OnClickListener {
    ImageView headView;
    ImageView delete;
    MContact contact;

    public AltFriendHeadView(Context context) {
        super(context);
    }

    public AltFriendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headView = (ImageView) findViewById(R.id.headPic);
        delete = (ImageView) findViewById(R.id.delete);
        // The view itself handles the delete tap, which is why onClick switches on the id. The
        // layout must contain headPic and delete, or these fields stay null.
        delete.setOnClickListener(this);
    }

    public void initView(MContact contact){
        this.contact = contact;
        UrlImageManeger.loadImg(headView, GGApplication.getInstance().getImageUrl(contact.getHeadIcon()), R.drawable.touxiang);
    }

    public void setImageResource(int resId){
        headView.setImageResource(resId);
    }

    public void setDeleteBtnVisibility(int visibility){
        delete.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Reports the contact from the latest initView call, so a listener must be set
                // before the button is tapped.
                onDeleteListener.onDelete(contact);
                break;
            default:
                break;
        }
    }

    public OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener{
        public void onDelete(MContact contact);
    }
}
