/*
 * Shows one nearby user, passed in the launching intent as a MeetInfo, with avatar, sign text, age
 * label and a background picked from bundled assets by the last character of the user code. A
 * greeting line is drawn at random from a string array. It is drawn again, with vibration and a
 * zoom animation, each time the device is shaken; ShakeUtils is created in onCreate and is paused
 * and resumed with the activity. Tapping the greeting button either opens the chat screen for an
 * existing friend or sends the greeting through MeetApi, with a progress dialog covering the
 * request.
 */
package com.cydelin.android.meet.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.MMeet;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.meet.ShakeUtils;
import com.cydelin.android.meet.entity.MeetInfo;
import com.cydelin.android.meet.http.MeetApi;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MeetDetailActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView header;
	TextView nickName;
	TextView sign;
	
	TextView genderDes;
	TextView hiDes;
	Button hiBtn;
	
	/**
	 * Set once from the intent extra in handlerIntent; sayHi later reads its code, reference id
	 * and GPS fields.
	 */
	MeetInfo meetInfo;
	
	ShakeUtils mShakeUtils;
	Vibrator mVibrator;
	
	String[] hiDesArray;
	LinearLayout  bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.meet_detail);
		// Views must be bound before handlerIntent fills them, and initShakeUtils must run here so
		// onResume can forward to mShakeUtils.
		initView();
		handlerIntent();
		initShakeUtils();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		bg = (LinearLayout)findViewById(R.id.bg);
		header = (ImageView)findViewById(R.id.headPic);
		nickName = (TextView)findViewById(R.id.nickName);
		sign = (TextView)findViewById(R.id.sign);
		genderDes = (TextView)findViewById(R.id.genderDes);
		hiDes = (TextView)findViewById(R.id.hiText);
		hiBtn = (Button)findViewById(R.id.hiBtn);
		hiBtn.setOnClickListener(this);
		// The array must be loaded before randomHiDes, which indexes it directly.
		hiDesArray = res.getStringArray(R.array.meet_hiDes);
		randomHiDes();
	}
	
	private void handlerIntent(){
		// The caller must put a MeetInfo under the key "obj"; every line below dereferences it.
		this.meetInfo = (MeetInfo) getIntent().getSerializableExtra("obj");
		nickName.setText(meetInfo.userName);
		// Gender code 1 shows the male icon and 2 the female icon; any other value shows the
		// unknown icon. The icon is placed to the right of the name.
		if(1== meetInfo.userGender){
			nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.ic_meet_male),null);
		}else if(2 == meetInfo.userGender){
			nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.ic_meet_female),null);
		}else{
			nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.ic_meet_unkown),null);
		}
		if(TextUtils.isEmpty(meetInfo.userSign)){
			sign.setText("个性签名：暂无");
		}else{
			sign.setText("个性签名："+meetInfo.userSign);
		}
		genderDes.setText(meetInfo.ageName);
		UrlImageManeger.loadImg(header, GGApplication.getInstance().getImageUrl(meetInfo.userPhoto),R.drawable.touxiang);
		LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams)bg.getLayoutParams();
		// Background height is three fifths of the screen width, e.g. a 1080 px wide screen gives
		// 648 px.
		params.height = getResources().getDisplayMetrics().widthPixels * 3 / 5;
		bg.setLayoutParams(params);
		Drawable drawable = ImageUtil.bitmapToDrawable(getBg(meetInfo.userCode));
		// The background is replaced only when a drawable came back; otherwise the layout's own
		// background stays.
		if(drawable!=null){
			bg.setBackgroundDrawable(drawable);
		}
	}
	
	private void randomHiDes(){
		// Index is 0 to 4, so the array needs at least five entries. If the pick equals the
		// greeting already shown, the next entry is used instead, wrapping from 4 to 0, so the
		// same entry is not picked twice in a row.
		int index = (int) (Math.random() * 5);
		String des = hiDesArray[index];
		if(des.equals(hiDes.getText())){
			if(index == 4){
				hiDes.setText(hiDesArray[0]);
			}else{
				hiDes.setText(hiDesArray[index + 1]);
			}
		}else{
			hiDes.setText(des);
		}
		// The zoom animation runs on every draw, including the first one from initView.
		startAnim();
	}
	
	/**
     * 对招呼语播放放大动画
     */
    public void startAnim() {
    	Animation animation= AnimationUtils.loadAnimation(this, com.cydelin.android.ge.R.anim.zoomin);
        hiDes.startAnimation(animation);
    }
	
	private Bitmap getBg(String code){
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(code)) {
			// The last character of the code picks the asset, e.g. a code ending in 7 loads
			// meet/meet_bg_7.jpg.
			String number = code.substring(code.length()-1);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving the
			// decoded bitmap size.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream in = null;
			try {
				in = getAssets().open("meet/meet_bg_"+number+".jpg");
				bitmap = BitmapFactory.decodeStream(in, null, opt);
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// The stream is closed whether or not decoding succeeded.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	private void initShakeUtils(){
		mShakeUtils = new ShakeUtils(this);
		mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
			
			@Override
			public void onShake() {
				// mVibrator is read here at shake time, not when the listener is created; it is
				// assigned a few lines below.
				mVibrator.vibrate(200);
				randomHiDes();
			}
		});
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hiBtn:
			sayHi();
			break;
		}
	}
	
	private void sayHi(){
		// A locally stored contact with a non-zero friend flag goes straight to the chat screen
		// with the greeting attached as a MEET_HI_F message. Unknown users and non-friends get the
		// greeting sent through the server using the reference id.
		MContact contact = new MDao(GGApplication.getInstance()).findMContactByCode(meetInfo.userCode);
		MMeet meet = new MMeet();
		// meetGpsX is used as longitude and meetGpsY as latitude.
		meet.longitude = meetInfo.meetGpsX;
		meet.latitude = meetInfo.meetGpsY;
		meet.c = hiDes.getText().toString();
		if(contact==null || contact.getFriendFlag() ==0){
			sendHi(meetInfo.refrenceId,meet);
		}else{
			GGApplication.getInstance().startMsgAct(this, contact.getCode(), MessageType.MEET_HI_F, meet);
		}
	}
	
	private void sendHi(String friendId,MMeet meet){
		// The dialog is shown before the network check, so both branches must close it: directly
		// when offline, otherwise in each terminal callback.
		this.showProgressDialog();
		if(!AppUtil.isNetworkAvailable(this)){
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		}else{
			ArrayList<String> friends = new ArrayList<String>();
			// The API takes a list of recipients; this screen always sends to exactly one.
			friends.add(friendId);
			MeetApi.sendHI(friends, meet, new ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					showShortToast(R.string.toast_meet_send_success);
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}
				
				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
				
				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
			});
		}
	}

	@Override
	public void initTitleBar() {
		setTitle("偶遇");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
	}

	@Override
	public void onRightClick() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection follows the activity lifecycle: it is resumed here and paused in
		// onPause.
		mShakeUtils.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mShakeUtils.onPause();
	}
}
