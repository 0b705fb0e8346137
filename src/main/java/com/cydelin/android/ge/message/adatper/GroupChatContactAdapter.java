/*
 * List adapter for picking group chat contacts, showing an avatar, display name and checkbox for
 * each MContact, with a section header on the first row of each section. Sections are char codes:
 * '☆' for starred contacts, otherwise the first character of the sort letters. getView gets the
 * row's code from getSectionForPosition and that code's first row from getPositionForSection, and
 * shows the header only when the two match. updateListView swaps in the data and the selection
 * together before refreshing.
 */
package com.cydelin.android.ge.message.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

public class GroupChatContactAdapter extends SBaseAdapter<MContact> implements SectionIndexer {
	private ArrayList<MContact> select_list;
	
	public GroupChatContactAdapter(Activity cxt, ArrayList<MContact> list) {
		super(cxt, list);
	}

	/**
	 * select_list is only read in getView through contains, so selection matching depends on
	 * MContact.equals.
	 */
	public void updateListView(ArrayList<MContact> list, ArrayList<MContact> select_list) {
		this.list = list;
		this.select_list=select_list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (view == null) {
			viewHolder =new ViewHolder ();
			view = mInflater.inflate(R.layout.act_group_contact_item, null);
			viewHolder.checkBox=((CheckBox) view.findViewById(R.id.frag_friend_listitem_checkbox));
			viewHolder.mHeaderImg = ((ImageView) view.findViewById(R.id.frag_friend_listitem_img));
			viewHolder.mName = ((TextView) view.findViewById(R.id.frag_friend_listitem_name));
			viewHolder.mCatalog = ((TextView) view.findViewById(R.id.frag_friend_listitem_catalog));
			viewHolder.mDivider = ((ImageView) view.findViewById(R.id.frag_friend_listitem_catalog_divide));
			view.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) view.getTag();
		}
		
		MContact friendPojo = list.get(position);

		// 实现区块标题的效果
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.mCatalog.setVisibility(View.VISIBLE);
			viewHolder.mDivider.setVisibility(View.VISIBLE);
			// The header for starred contacts reads "星标朋友" instead of the sort letters.
			if(friendPojo.getStarFlag()==1){
			    viewHolder.mCatalog.setText("星标朋友");
			}else{
			    viewHolder.mCatalog.setText(friendPojo.getSortLetters());
			}
		} else {
			viewHolder.mCatalog.setVisibility(View.GONE);
			viewHolder.mDivider.setVisibility(View.GONE);
		}
		// The checked state is set in both branches so a recycled view never keeps an earlier
		// tick.
		if(select_list!=null && select_list.contains(friendPojo)){
		    viewHolder.checkBox.setChecked(true);
		}else{
		    viewHolder.checkBox.setChecked(false);
		}
		UrlImageManeger.loadImg(viewHolder.mHeaderImg, friendPojo.getHeadIcon(), R.drawable.touxiang);
		viewHolder.mName.setText(AppUtil.getName(friendPojo.getRemarks(), friendPojo.getNickName(),friendPojo.getUserName()));
		return view;
	}

	// 取数据类中绑定的“首字母”的Char，ASCII值
	@Override
	public int getSectionForPosition(int position) {
		char first = 0;
		if (list == null || list.size() == 0) {// list为空时，返回值是:0，不能返回除0以外的其它值
			return first;
		}
		MContact contact = list.get(position);

		// 判断是否为星标好友
		int ret = contact.getStarFlag();
		// Starred rows map to '☆' whatever their sort letters are; other rows use the raw first
		// character, which is not upper-cased.
		if (ret == 1) {
			// 星型空心
			first = "☆".charAt(0);
		} else {
			// 获取汉字的首字母
			String str = contact.getSortLetters();

			first = str.charAt(0);
		}
		return first;
	}

	// 根据A,B,C,D..Z 的ASCII值，返回其position位置
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// The upper-cased first letter is compared with section, so '☆' matches only rows
			// whose sort letters begin with "☆"; starred rows need such letters to get a header.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// When no row matches, -1 never equals a position, so no header is shown for that section.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	class ViewHolder {
		CheckBox checkBox;
		ImageView mHeaderImg;
		TextView  mName;
		TextView  mCatalog;
		ImageView mDivider;
	}
}
