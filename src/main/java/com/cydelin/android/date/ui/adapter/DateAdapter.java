/*
 * Serves as the shared list adapter for engagement rows. It inflates act_date_main_listitem once
 * per recycled view, caches its children in a ViewHolder and hides the divider under the last row.
 * The row's content is bound in appendView, which is empty here, so an override decides what each
 * row shows. Tapping the avatar opens the poster's profile. The contact is looked up first in the
 * local MDao store by the engagement's userId, and only when it is absent is the user fetched
 * through GGHttpApi and converted to an MContact.
 */
package com.cydelin.android.date.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.ui.widget.DateInitiatorView;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;

public class DateAdapter extends SBaseAdapter<EngagementEntity>{	
	
	public DateAdapter(Activity context, ArrayList<EngagementEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// A fresh view looks up its children once and stores them in its tag, so recycled views
		// skip the findViewById calls.
		if(convertView==null){
			h=new ViewHolder();
			convertView=mInflater.inflate(R.layout.act_date_main_listitem, null);
			h.nameLayout=(LinearLayout) convertView.findViewById(R.id.nameLayout);
			h.headerImage=(ImageView) convertView.findViewById(R.id.headPic);
			h.dateInitiatorView=(DateInitiatorView) convertView.findViewById(R.id.dateInitiator);
			h.name=(TextView) convertView.findViewById(R.id.name);
			h.genderDes=(TextView) convertView.findViewById(R.id.genderDes);
			h.dateDes=(TextView) convertView.findViewById(R.id.dateDes);
			h.time=(TextView) convertView.findViewById(R.id.time);
			h.locationDes=(TextView) convertView.findViewById(R.id.locationDes);
			h.state=(TextView) convertView.findViewById(R.id.state);
			h.btnState=(TextView) convertView.findViewById(R.id.btnState);
			h.view=convertView.findViewById(R.id.divide00);
			h.divide=(TextView) convertView.findViewById(R.id.divide);
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}	
		// The divider is set explicitly in both branches because a recycled view may still carry
		// the visibility left by another position.
		if(position ==(getCount()-1)){
			h.divide.setVisibility(View.GONE);
		}else{
			h.divide.setVisibility(View.VISIBLE);
		}
		
		appendView(h,position);
		// The listener is replaced on every bind, capturing the current position, so a recycled
		// avatar always opens the entity now shown in that row.
		h.headerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchContactInfo(list.get(position));
			}
		});
		
		return convertView;
	}
	
	/**
	 * This is the binding hook called from getView after the holder is ready; here it leaves every
	 * view as inflated.
	 */
	public void appendView(ViewHolder h,int position){
		
	}
	
	 static class ViewHolder {
		 LinearLayout nameLayout;
		 ImageView headerImage;
		 DateInitiatorView dateInitiatorView;
		 TextView name;
		 TextView genderDes;
		 TextView dateDes;
		 TextView time;
		 TextView locationDes;
		 TextView state,btnState;
		 View view;
		 TextView divide;
	 }
	 
	 /**
	  * The network path casts context to BaseActivity, so this adapter must be built with a
	  * BaseActivity for that branch to work.
	  */
	 protected void launchContactInfo(EngagementEntity entity) {
			MDao mDao = new MDao(GGApplication.getInstance());
			MContact contact = mDao.findMContactByUid(entity.engagement.userId);
			if (contact != null) {
				GGApplication.getInstance().startFriendInfoAct(context, contact);
			} else {
				((BaseActivity) context).showProgressDialog(null);
				// The remote lookup only runs when no local contact matches. A successful fetch
				// converts the UserInfo with toMContact and opens the profile, while failure or
				// error closes the dialog and shows the message, opening nothing.
				GGHttpApi.getUserInfoById(entity.engagement.userId, new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						((BaseActivity) context).closeProgressDialog();
						MContact contact = ((UserInfo) data).toMContact(null, 0);
						GGApplication.getInstance().startFriendInfoAct(context, contact);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(String message, Exception e) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(message);
					}

					@Override
					public void onError(String message, Exception e) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(message);
					}
				});
			}
	}

}
