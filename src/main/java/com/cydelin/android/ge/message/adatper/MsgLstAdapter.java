/*
 * Conversation-list adapter that draws one MsgLst per row: a background set by the top flag,
 * avatar and title taken from the member list, the last content, a time, a send-state icon and an
 * unread badge. With no members, the title and icon come from the session type. With exactly one
 * member, they come from that member's DbModel fields: shop fields for SHOP sessions, person
 * fields otherwise. With more members, the row shows a default icon and an empty title.
 * isShowTime, fixed at construction, decides whether the time column is filled.
 */
package com.cydelin.android.ge.message.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.utils.db.table.DbModel;

import java.util.ArrayList;
import java.util.List;

public class MsgLstAdapter extends SBaseAdapter<MsgLst> {
	private boolean isShowTime;

	public MsgLstAdapter(Activity cxt, ArrayList<MsgLst> list,boolean isShowTime) {
		super(cxt, list);
		this.isShowTime = isShowTime;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.frag_message_listitem, null);
			holder.mHeaderImg = (ImageView) convertView.findViewById(R.id.frag_main_listitem_headerImg);
			holder.mNum = (TextView) convertView.findViewById(R.id.unread_tv);
			holder.mName = (TextView) convertView.findViewById(R.id.frag_main_listitem_name);
			holder.mMsg = (TextView) convertView.findViewById(R.id.frag_main_listitem_msg);
			holder.mTime = (TextView) convertView.findViewById(R.id.frag_main_listitem_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgLst msgLst = list.get(position);
		 // A null member list counts as zero members.
		 List<DbModel> menberList=msgLst.getMenberList();
		 int  memberNum=0;
		 if(menberList!=null){
			  memberNum=menberList.size();
		 }
		 msgLst.getSessionId();
		 SessionType sessionType=msgLst.getSessionTypeEnum();

         // Both branches set the background so a recycled row never keeps a previous pinned look.
         if(msgLst.getTopFlag()==1){
             convertView.setBackgroundResource(R.drawable.list_item_bg_top);
         }else{
             convertView.setBackgroundResource(R.drawable.list_item_bg);
         }

		if(memberNum==0){
			// Only these system session types get a fixed icon and title; any other type gets the
			// default avatar and an empty name.
			switch (sessionType) {
				case YUEGUANG:
					holder.mHeaderImg.setImageResource(R.drawable.gg);
					holder.mName.setText("约逛团队");
					break;
				case SHOP_GROUP:
					holder.mHeaderImg.setImageResource(R.drawable.icon_shopmsg_group);
					holder.mName.setText("商户信息");
					break;
				case MEET_GROUP:
					holder.mHeaderImg.setImageResource(R.drawable.ic_meet_logo);
					holder.mName.setText("偶遇");
					break;
				case DATE_GROUP:
					holder.mHeaderImg.setImageResource(R.drawable.ic_date_logo);
					holder.mName.setText("约伴");
					break;
                default:
                    holder.mHeaderImg.setImageResource(R.drawable.touxiang);
                    holder.mName.setText("");
                    break;
			}
		}else if(memberNum==1){
			// The member is a generic DbModel read by column name, so these keys must match the
			// stored column names.
			DbModel menber=(DbModel) msgLst.getMenberList().get(0);
			String imgPath;
			String  name;
			if(SessionType.SHOP== sessionType){
				imgPath =menber.getString("shopLogo");
				UrlImageManeger.loadImg(holder.mHeaderImg, imgPath, R.drawable.touxiang);
				name=menber.getString("shopName");
				holder.mName.setText(name);
			}else{
				imgPath =menber.getString("headIcon");
				UrlImageManeger.loadImg(holder.mHeaderImg, imgPath, R.drawable.touxiang);
				// AppUtil.getName receives the remarks, nickname and user name in that order.
				name = AppUtil.getName(
						menber.getString("remarks"),
						menber.getString("nickName"),
						menber.getString("userName"));
				holder.mName.setText(name);
			}
		}else{
              holder.mHeaderImg.setImageResource(R.drawable.touxiang);
			  holder.mName.setText("");
		}
		
		// When time display is off the text is blanked rather than left alone, so a recycled row
		// cannot show a stale time.
		if (isShowTime) {
			holder.mTime.setText(GGTime.caculateMsgLstDate(msgLst.getTime()));
		}else{
			holder.mTime.setText("");
		}
		holder.mMsg.setText(msgLst.getContent());

		int isSend = msgLst.getIsSend();
		// isSend 2 shows the sending icon, 1 shows the failed icon, and any other value clears the
		// left drawable.
		if (isSend == 2) {
			// 正在发送
			holder.mMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_state_sending, 0, 0, 0);
		} else if (isSend == 1) {
			// 发送失败
			holder.mMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_state_failed, 0, 0, 0);
		} else {
			holder.mMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		int unReadNum = msgLst.getUnReadNum();
		// A zero or negative count hides the badge; a count of 3 shows "3".
		if (unReadNum > 0) {
			holder.mNum.setVisibility(View.VISIBLE);
			holder.mNum.setText(String.valueOf(unReadNum));
		} else {
			holder.mNum.setVisibility(View.GONE);
			holder.mNum.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mHeaderImg;
		TextView mNum;
		TextView mName;
		TextView mMsg;
		TextView mTime;
	}
}
