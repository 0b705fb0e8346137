/*
 * Displays a single engagement passed in the "obj" extra, using the list-row layout as the whole
 * screen, and lets the user join it with one button. initView binds the views, then either
 * finishes at once when the extra is missing or hands the entity to appendData. appendData fills
 * in the initiator's avatar, name and gender icon, plus the description, time, place and
 * participants. The entity's state then picks the button. A null state or 1 gives a red "join"
 * button wired to operation; any other value gives an inert gray one. After a successful request,
 * operation sets state to 0 and calls appendData again, so the button redraws as gray.
 */
package com.cydelin.android.date.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.ui.widget.DateInitiatorView;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class DateViewerActivity extends BaseActivity {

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
	String refrenceId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_date_main_listitem);
		initView();
	}
	
	private void initView(){
		headerImage=(ImageView) findViewById(R.id.headPic);
		dateInitiatorView=(DateInitiatorView) findViewById(R.id.dateInitiator);
		name=(TextView) findViewById(R.id.name);
		genderDes=(TextView) findViewById(R.id.genderDes);
		dateDes=(TextView) findViewById(R.id.dateDes);
		time=(TextView) findViewById(R.id.time);
		locationDes=(TextView) findViewById(R.id.locationDes);
		state=(TextView) findViewById(R.id.state);
		btnState=(TextView) findViewById(R.id.btnState);
		view=findViewById(R.id.divide00);
		divide=(TextView) findViewById(R.id.divide);
		EngagementEntity entity=(EngagementEntity) getIntent().getSerializableExtra("obj");	
		
		// The return is needed because finish() does not stop this method, and appendData would
		// otherwise run with a null entity.
		if(entity==null){
			showShortToast("EngagementEntity is null");
			finish();
			return;
		}
		appendData(entity);
	}
	
	
	/**
	 * This method is safe to call again on the same entity, because it resets every view and
	 * replaces the button's click listener each time; operation relies on that after success.
	 */
	protected void appendData(final EngagementEntity engagementEntity) {
		UrlImageManeger.loadImg(headerImage,
				GGApplication.getInstance().getImageUrl(engagementEntity.initiator.userPhoto), R.drawable.touxiang);
		name.setText(engagementEntity.initiator.userName);
		// The birthday string is shown as-is, and only the icon depends on gender: 1 shows the
		// male icon, 2 the female icon, and anything else, for example 0, the unknown icon.
		genderDes.setText(engagementEntity.initiator.birthday);
		if(engagementEntity.initiator.userGender==1){
			genderDes.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_meet_male), null, null, null);	
		}else if(engagementEntity.initiator.userGender==2){
			genderDes.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_meet_female), null, null, null);	
		}else{
			genderDes.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_meet_unkown), null, null, null);	
		}
		dateDes.setText(engagementEntity.engagement.aboutLang);
        time.setText(DateUtil.getStringByFormat(engagementEntity.engagement.meetTime, DateUtil.dateFormatMDHM));
        locationDes.setText(engagementEntity.engagement.address);
        dateInitiatorView.initView(engagementEntity.participants);
		
        // state is an Integer, so the null test must come first. A state of null or 1 makes the
        // button joinable, while a state of 0, for example, falls to the gray branch.
        if(engagementEntity.state==null||engagementEntity.state.intValue()==1){//未进行
			btnState.setText("约");
			btnState.setBackgroundResource(R.drawable.flat_button_date_red);
			btnState.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					operation(engagementEntity);
				}
			});
		}else{//0指已约
			btnState.setText("已约");
			btnState.setBackgroundResource(R.drawable.flat_button_date_gray);
			// An empty listener replaces the join listener set by an earlier appendData, so
			// tapping the gray button cannot send the request a second time.
			btnState.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		state.setVisibility(View.GONE);
		divide.setVisibility(View.GONE);
	}
	
	private void operation(final EngagementEntity engagementEntity){
		showProgressDialog();
		// The request carries the engagement's id, the initiator's id and the current user's id
		// from GGApplication, plus the literal 0.
		DateApi.dateOperation(engagementEntity.engagement.refrenceId, engagementEntity.initiator.refrenceId,GGApplication.getInstance().getUserId_2(),  0, new ClientCallback() {		
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				// The state is changed on the local object only after the server accepts, which is
				// what flips the redraw below to the gray branch.
				engagementEntity.state=0;
				appendData(engagementEntity);
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}
			@Override
			public void onFailure(String message, Exception exception) {
				// On failure or error the state and the red button are left as they were, so the
				// user can tap again.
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
	
	@Override
	public void initTitleBar() {
		setTitle("约伴");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
	}
	
	@Override
	public void onRightClick() {

	}

}
