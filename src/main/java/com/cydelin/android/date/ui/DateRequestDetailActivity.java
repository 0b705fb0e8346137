/*
 * Shows one engagement, taken from the launching Intent's "obj" extra, as a header above a list of
 * its participants. The screen always ends by returning that same entity through setResult.
 * initView reuses the main list-row layout as the header and hides every part except the
 * description, meeting time and address. DateParticipantAdapter then fills the rows from the same
 * entity. Leaving with back or the left title button returns the extra AGREE_REFUSE. A successful
 * cancel from the bottom popup menu, through DateApi.dateClose, returns CANCLE instead. Both paths
 * report RESULT_OK, so the caller tells them apart only by reading "extra".
 */
package com.cydelin.android.date.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.ui.adapter.DateParticipantAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.BasePopupWindow;

public class DateRequestDetailActivity extends BaseActivity {
	public static final int REQUESTCODE=100;
	/**
	 * These two values are placed under the "extra" key of the result Intent, AGREE_REFUSE by
	 * back() and CANCLE after a successful close.
	 */
	public static final int AGREE_REFUSE=0;
	public static final int CANCLE=1;

	
	TextProgressListView mListView;
	LinearLayout headerLayout,nameLayout;
	ImageView headerImage;
	RelativeLayout dateInitiatorLayout;
	TextView name;
	TextView genderDes;
	TextView dateDes;
	TextView time;
	TextView locationDes;
	TextView state;
	View view;
	TextView divide;
	/**
	 * Set once in initView and shared by the header, the adapter, the popup actions and both
	 * result Intents, which hand back this same object.
	 */
	EngagementEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_date_list);
		initView();
	}
	private void initView(){
		// There is no null check, and the lines below read entity.engagement and
		// entity.participants directly, so the caller must always supply "obj".
		entity=(EngagementEntity) getIntent().getSerializableExtra("obj");
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
		// The row layout from the main date list is reused as the header, which is why the
		// following lines hide its avatar, name, gender, state and initiator parts.
		headerLayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_date_main_listitem, null);
		nameLayout=(LinearLayout) headerLayout.findViewById(R.id.nameLayout);
		headerImage=(ImageView) headerLayout.findViewById(R.id.headPic);
		dateInitiatorLayout=(RelativeLayout) headerLayout.findViewById(R.id.dateInitiator_layout);
		name=(TextView) headerLayout.findViewById(R.id.name);
		genderDes=(TextView) headerLayout.findViewById(R.id.genderDes);
		dateDes=(TextView) headerLayout.findViewById(R.id.dateDes);
		time=(TextView) headerLayout.findViewById(R.id.time);
		locationDes=(TextView) headerLayout.findViewById(R.id.locationDes);
		state=(TextView) headerLayout.findViewById(R.id.state);
		view=headerLayout.findViewById(R.id.divide00);
		divide=(TextView) headerLayout.findViewById(R.id.divide);

		nameLayout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		headerImage.setVisibility(View.GONE);
		name.setVisibility(View.GONE);
		genderDes.setVisibility(View.GONE);
		dateDes.setText(entity.engagement.aboutLang);
        time.setText(DateUtil.getStringByFormat(entity.engagement.meetTime, DateUtil.dateFormatMDHM));
        locationDes.setText(entity.engagement.address);
        state.setVisibility(View.GONE);
		dateInitiatorLayout.setVisibility(View.GONE);
		
		mListView=(TextProgressListView) findViewById(R.id.mlistview);
		mListView.addHeaderView(headerLayout);
		adapter = new DateParticipantAdapter(this,entity);
		mListView.setAdapter(adapter);
		// Refresh and load-more are both off because every participant comes from the passed
		// entity and no paging request is made.
		mListView.setCanRefresh(false);
		mListView.setCanLoadMore(false);
		// A null or empty participant list hides the whole list view, header included, and shows
		// the loaded layout with the "no person" tip instead.
		if(entity.participants==null||entity.participants.size()==0) {
			mListView.setVisibility(View.GONE);
			findViewById(R.id.loaded_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.loaded_textview)).setText(R.string.tip_date_no_person);
		}	
	}
	
	@Override
	public void initTitleBar() {
		setTitle("我邀请的");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		// The right-hand icon is the one that onRightClick uses to toggle the menu popup.
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);
	}
	
	@Override
	public void onLeftClick() {
		 back();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Used for both back paths, this always reports RESULT_OK with AGREE_REFUSE, even when the
	 * user did nothing on this screen.
	 */
	private void back(){
		Intent intent=new Intent();
		intent.putExtra("obj", entity);
		intent.putExtra("extra", AGREE_REFUSE);
		setResult(RESULT_OK, intent);
		finish();

	}
	
	@Override
	public void onRightClick() {
		// The popup is built lazily on the first tap and then reused, so each later tap just
		// toggles it between shown and dismissed.
		if(menuWindow==null){
			menuWindow=new MorePopupWindow(this);
		}
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}
    
	
	/**
	 * Holds three actions: a top button that toasts the engagement's code, a bottom button that
	 * cancels the engagement on the server, and a plain cancel button.
	 */
	private class MorePopupWindow extends BasePopupWindow {

		public MorePopupWindow(Activity context) {
			super(context);
			addTopBtn("查看暗号",-1,new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					showShortToast(entity.engagement.code);
				}
			});
			
			addBottonBtn("临时有事，取消邀约", -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog("取消中...");
					// The close request is keyed by the engagement's refrenceId. Only onSuccess
					// finishes the screen, with CANCLE. Failure and error just close the dialog
					// and toast the message, so the user stays here and can retry.
					DateApi.dateClose(entity.engagement.refrenceId, new ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							closeProgressDialog();
							showShortToast("取消成功");
							Intent intent=new Intent();
						    intent.putExtra("obj", entity);
							intent.putExtra("extra", CANCLE);
							setResult(RESULT_OK, intent);
							finish();
						}
						
						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							
						}
						
						@Override
						public void onFailure(String message, Exception exception) {
							closeProgressDialog();
							showShortToast(message);		
						}

						@Override
						public void onError(String message, Exception exception) {
							closeProgressDialog();
							showShortToast(message);
						}
					});
				}
			});
			
			addCancel();
		}
	

	}
	
	
	/**
	 * Stays null until the first right-button tap.
	 */
	MorePopupWindow menuWindow;
	DateParticipantAdapter adapter;
}
