/*
 * List adapter that shows a user's saved messages, each row with avatar, name and collection time
 * plus one content section. The content comes from the message's JSON text, parsed into MFavorite
 * on every bind, and the content type picks which section is shown: 3 shows the audio section, 2
 * the picture, and any other value the text. Rows are recycled through a ViewHolder stored as the
 * view's tag, so each bind must set the visibility of every section again.
 */
package com.cydelin.android.ge.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.CollectAudioView;

import java.util.ArrayList;

/**
 * 收藏信息列表适配器
 */

public class CollectMessageAdapter extends SBaseAdapter<CollectMessage> {

	private final Context mContext;

	public CollectMessageAdapter(Activity context, ArrayList<CollectMessage> messageList) {
		super(context, messageList);
		mContext = context;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder { // 收藏内容
		ImageView collect_headerImg; //头像
		TextView collect_userName; //昵称
		TextView collectTime; //收藏时间

		RelativeLayout collect_layout_link; //链接
		ImageView collect_layout_link_img; //标题网页图片
		TextView collect_layout_link_title; //标题
		TextView collect_layout_link_descrip; //简介

		RelativeLayout collect_layout_picture; //图片
		ImageView collect_layout_picture_content; //图片

		RelativeLayout collect_layout_text; //文字
		TextView collect_layout_text_content; //文字

		RelativeLayout collect_layout_voice; //录音
		TextView voiceLength; //录音时长
		CollectAudioView audioView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.act_collect_msg_item, null);
			holder.collect_headerImg = (ImageView) convertView
					.findViewById(R.id.collect_headerImg);
			holder.collect_userName = (TextView) convertView
					.findViewById(R.id.collect_userName);
			holder.collectTime = (TextView) convertView
					.findViewById(R.id.collect_time);

			holder.collect_layout_link = (RelativeLayout) convertView
					.findViewById(R.id.collect_layout_link);
			holder.collect_layout_link_img = (ImageView) convertView
					.findViewById(R.id.collect_layout_link_img);
			holder.collect_layout_voice = (RelativeLayout) convertView
					.findViewById(R.id.collect_layout_voice);
			holder.voiceLength = (TextView) convertView
					.findViewById(R.id.voice_lengthTextView);
			holder.audioView = (CollectAudioView) convertView
					.findViewById(R.id.audioView);
			holder.collect_layout_link_title = (TextView) convertView
					.findViewById(R.id.collect_layout_link_title);
			holder.collect_layout_link_descrip = (TextView) convertView
					.findViewById(R.id.collect_layout_link_descrip);
			holder.collect_layout_picture = (RelativeLayout) convertView
					.findViewById(R.id.collect_layout_picture);
			holder.collect_layout_picture_content = (ImageView) convertView
					.findViewById(R.id.collect_layout_picture_content);
			holder.collect_layout_text = (RelativeLayout) convertView
					.findViewById(R.id.collect_layout_text);
			holder.collect_layout_text_content = (TextView) convertView
					.findViewById(R.id.collect_layout_text_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The JSON is parsed again on each bind, and a field missing from it, such as audioLen or
		// url, stays unset in the MFavorite.
		final CollectMessage message=list.get(position);
		/**得到收藏内容**/
		MFavorite favorite= JSON.parseObject(message.getContext(), MFavorite.class);
		//加载头像
		String headerUrl = BaseApp.getInstance().getImageUrl(message.getUserPhoto());
		// touxiang is passed as the default image for the avatar.
		UrlImageManeger.loadImg(holder.collect_headerImg, headerUrl, R.drawable.touxiang);
		//昵称
		holder.collect_userName.setText(message.getUserName());
		//时间
		holder.collectTime.setText(GGTime.caculateSnsDate(message.getCollectTime()));

		// Each branch hides the other two sections, because a recycled row may still show whatever
		// the previous message used.
		switch(message.getContextType()){
		//音频
		case 3:
			holder.collect_layout_picture.setVisibility(View.GONE);
			holder.collect_layout_text.setVisibility(View.GONE);
			holder.collect_layout_voice.setVisibility(View.VISIBLE);
			//录音时长
			holder.voiceLength.setText( String.format(context.getResources().getString(R.string.voice_record_time), favorite.audioLen) );
			// The audio view receives the whole message rather than the parsed favorite.
			holder.audioView.initView(message);
			break;
		//图片
		case 2:
			holder.collect_layout_picture.setVisibility(View.VISIBLE);
			holder.collect_layout_text.setVisibility(View.GONE);
			holder.collect_layout_voice.setVisibility(View.GONE);
			// Clears the image from the recycled row so the previous picture does not stay on
			// screen while the new one loads.
			holder.collect_layout_picture_content.setImageBitmap(null);
			String imageUrl = BaseApp.getInstance().getImageUrl(favorite.url);
			UrlImageManeger.loadImg(holder.collect_layout_picture_content, imageUrl, R.drawable.ic_pic_default);
			break;
		//文字
		default:
			holder.collect_layout_picture.setVisibility(View.GONE);
			holder.collect_layout_text.setVisibility(View.VISIBLE);
			holder.collect_layout_voice.setVisibility(View.GONE);
			//文字内容
			holder.collect_layout_text_content.setText(favorite.content);
		}
		return convertView;
	}
}
