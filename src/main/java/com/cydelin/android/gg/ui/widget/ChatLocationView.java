/*
 * Shows a location attachment as name and address rows, places the marker image left or right by
 * message direction, and opens a map at the stored address and coordinates when tapped.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MLocation;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class ChatLocationView extends LinearLayout implements View.OnClickListener
{
	private TextView nameView;
	private TextView addressView;
	private ImageView leftImage;
	private ImageView rightImage;
	private MLocation location;
	private Context context;
	public ChatLocationView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ChatLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void bindMessage(Msg message) {
		
		// Both rows start hidden on each bind, so only the ones filled below appear.
		nameView.setVisibility(GONE);
		addressView.setVisibility(GONE);
		location = (MLocation)message.getAttachObj();
		if(location !=null) {
			// No address: only the placeholder address row shows and no click listener is set
			// here. With an address, a name gives two rows (name, address); without a name, the
			// address fills the name row alone.
			if(TextUtils.isEmpty(location.address)) {
				addressView.setText("无地址信息");
				addressView.setVisibility(VISIBLE);
			}else {
				nameView.setVisibility(VISIBLE);
				if(!TextUtils.isEmpty(location.name)) {
					nameView.setText(location.name);
					addressView.setText(location.address);
					addressView.setVisibility(VISIBLE);
				}else {
					nameView.setText(location.address);
				}
				this.setOnClickListener(this);
			}
		}
		
		// Direct 1 shows the right marker; any other value shows the left one.
		if (message.getDirect() == 1) {
			leftImage.setVisibility(View.GONE);
		    rightImage.setVisibility(View.VISIBLE);

		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		GGApplication.getInstance().openLocation(context, location.address, location.latitude, location.longitude);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		addressView = (TextView)findViewById(R.id.address);
		nameView = (TextView)findViewById(R.id.name);
		leftImage = (ImageView)findViewById(R.id.imgLeft);
		rightImage = (ImageView)findViewById(R.id.imgRight);
	}
}
