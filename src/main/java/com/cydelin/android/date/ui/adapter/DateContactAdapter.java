/*
 * Lists contacts as checkable rows so that some of them can be picked. Each checkbox is ticked
 * when the contact is in select_list. A row shows the avatar, a display name chosen by
 * AppUtil.getName from remarks, nickname and username, an age-and-gender label with a gender icon,
 * and the signature. The state text and the agree and refuse buttons from the shared layout are
 * always hidden. The adapter only reads select_list and redraws the ticks from it on every
 * getView, so changes to that list show only when rows are bound again.
 */
package com.cydelin.android.date.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class DateContactAdapter extends SBaseAdapter<MContact> {
	/**
	 * This may be null, in which case every box is unchecked. Membership is tested with contains,
	 * so it depends on MContact's equals.
	 */
	ArrayList<MContact> select_list;

	public DateContactAdapter(Activity context, ArrayList<MContact> list,ArrayList<MContact> select_list) {
		super(context, list);
		this.select_list=select_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.act_date_other_listitem, null);
			h.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			h.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			h.headerImage = (ImageView) convertView.findViewById(R.id.headPic);
			h.name = (TextView) convertView.findViewById(R.id.name);
			h.genderDes = (TextView) convertView.findViewById(R.id.genderDes);
			h.des = (TextView) convertView.findViewById(R.id.des);
			h.state = (TextView) convertView.findViewById(R.id.state);
			h.agreeBtn = (Button) convertView.findViewById(R.id.agree);
			h.refuseBtn = (Button) convertView.findViewById(R.id.refuse);
			h.divide=(TextView) convertView.findViewById(R.id.divide);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		h.contentLayout.setBackgroundResource(R.drawable.list_item_bg);
		// Blocking descendant focus keeps the checkbox from taking focus, so taps go to the list
		// row rather than the child view.
		h.contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		MContact contact=list.get(position);
		UrlImageManeger.loadImg(h.headerImage, GGApplication.getInstance().getImageUrl(contact.getHeadIcon()), R.drawable.touxiang);
		h.name.setText(AppUtil.getName(contact.getRemarks(),contact.getNickName(), contact.getUserName()));
		h.genderDes.setText(getAgeName(contact.getGender(),contact.getBirthday()));
		int gender=contact.getGender();
		if (gender == 1) {
			h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_male), null, null, null);
		} else if (gender == 2) {
			h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_female), null, null, null);
		} else {
			h.genderDes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_meet_unkown), null, null, null);
		}
        h.checkBox.setVisibility(View.VISIBLE);
		// Both branches are set because rows are recycled, and a box left ticked by an earlier
		// contact would otherwise show wrongly.
		if(select_list!=null&&select_list.contains(contact)){
			h.checkBox.setChecked(true);
		}else{
			h.checkBox.setChecked(false);
		}
		h.des.setText(contact.getSignature());
		h.state.setVisibility(View.GONE);
		h.agreeBtn.setVisibility(View.GONE);
		h.refuseBtn.setVisibility(View.GONE);
		// The divider is hidden under the last row only and shown for all others, set every time
		// for the same recycling reason.
		if(position==getCount()-1){
			h.divide.setVisibility(View.GONE);	
		}else{
			h.divide.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * The label stays at the default "保密" when the birthday is null or empty, or when the gender
	 * is 3. Otherwise the age in years between now and the birthday, parsed with dateFormatYMD,
	 * picks a band and the gender picks one of two label tables.
	 */
	public String getAgeName(int userGender, String birthday) {
		String reslut = "保密";
		if (birthday != null && !"".equals(birthday) && userGender != 3) {
			int age = 0;
			// Any exception from parsing or from the year difference leaves age at 0, which falls
			// into band 5 below.
			try {
				age = DateUtil.getOffectYear(System.currentTimeMillis(), DateUtil.getDateByFormat(birthday, DateUtil.dateFormatYMD).getTime());
			} catch (Exception e) {
			}
			int value;
			// The bands are (0,18] → 1, (18,25] → 2, (25,30] → 3, (30,40] → 4, and everything else
			// → 5. For example, age 22 gives 2, while age 0 or 45 gives 5.
			if (age > 0 && age <= 18) {
				value = 1;
			} else if (age > 18 && age <= 25) {
				value = 2;
			} else if (age > 25 && age <= 30) {
				value = 3;
			} else if (age > 30 && age <= 40) {
				value = 4;
			} else {
				value = 5;
			}
			// Only gender 1 uses the first table; every other value reaching here, such as 2 or 0,
			// uses the second. For example, gender 1 at age 22 yields "小鲜肉".
			if (userGender == 1) {
				switch (value) {
				case 1:
					reslut = "追风少年";
					break;
				case 2:
					reslut = "小鲜肉";
					break;
				case 3:
					reslut = "青年才俊";
					break;
				case 4:
					reslut = "性感大叔";
					break;
				case 5:
					reslut = "老顽童";
					break;
				}
			} else {
				switch (value) {
				case 1:
					reslut = "花季少女";
					break;
				case 2:
					reslut = "小龙女";
					break;
				case 3:
					reslut = "花信年华";
					break;
				case 4:
					reslut = "温婉才女";
					break;
				case 5:
					reslut = "风韵犹存";
					break;
				}
			}
		}
		return reslut;
	}
	
	 /**
	  * Caches the child views of one recycled row, stored as that row's tag in getView.
	  */
	 class ViewHolder {
		 LinearLayout contentLayout;
		 CheckBox checkBox;
		 ImageView headerImage;
		 TextView name;
		 TextView genderDes;
		 TextView des;
		 TextView state;
		 Button agreeBtn;
		 Button refuseBtn;
		 TextView  divide;
	}

}
