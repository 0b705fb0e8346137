/*
 * Builds one square ImageView for each contact in the list and loads that contact's head icon into
 * it from a URL.
 */
package com.cydelin.android.ge.message.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

/**
 * The strip of head pictures of the contacts picked for a group chat; a tap removes one.
 */
public class GroupChatCheckedAdapter extends SBaseAdapter<MContact> {

	public GroupChatCheckedAdapter(Activity cxt, ArrayList<MContact> list) {
		super(cxt, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to ImageView. This holds because this adapter only ever
		// returns ImageViews.
		ImageView headImg = (ImageView) convertView;
		if (headImg == null) {
			// The size is 40 dp converted to pixels, but the padding of 4 on each side is in raw
			// pixels.
			int size = AppUtil.dip2px(40);
			headImg = new ImageView(context);
			headImg.setLayoutParams(new AbsListView.LayoutParams(size, size));
			headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			headImg.setPadding(4, 4, 4, 4);
		}
		// The image is loaded on every bind, recycled views included, so a reused view is always
		// pointed at the contact now at this position.
		UrlImageManeger.loadImg(headImg, list.get(position).getHeadIcon(), R.drawable.touxiang);
		return headImg;
	}
}
