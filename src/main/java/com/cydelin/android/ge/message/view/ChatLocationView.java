/*
 * Renders a location attachment as a name line and an address line, plus a left or right icon, and
 * opens the map screen when tapped. initView hides both lines first, then shows only what the
 * MLocation supplies.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MLocation;

public class ChatLocationView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView address;
    private TextView name;
    private ImageView imgLeft;
    private ImageView imgRight;
    private MLocation mLocation;

    public ChatLocationView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        address = (TextView) findViewById(R.id.address);
        name = (TextView) findViewById(R.id.name);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (ImageView) findViewById(R.id.imgRight);
    }

    /**
     * Cases: a null location leaves both lines hidden; an empty address shows the placeholder text
     * without a click listener; an address with a name shows both lines; an address without a name
     * shows it in the name line alone.
     */
    public void initView(Msg msg) {
        name.setVisibility(GONE);
        address.setVisibility(GONE);
        mLocation = (MLocation) msg.getAttachObj();
        if (mLocation != null) {
            if (TextUtils.isEmpty(mLocation.address)) {
                address.setText("无地址信息");
                address.setVisibility(VISIBLE);
            } else {
                name.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(mLocation.name)) {
                    name.setText(mLocation.name);
                    address.setText(mLocation.address);
                    address.setVisibility(VISIBLE);
                } else {
                    name.setText(mLocation.address);
                }
                this.setOnClickListener(this);
            }
        }
        // Direct 1 shows the right icon and hides the left; any other value does the reverse.
        if (msg.getDirect() == 1) {
            imgLeft.setVisibility(View.GONE);
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgLeft.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the address and coordinates to the app's map screen.
        BaseApp.getInstance().startMapAct(context, mLocation.address, mLocation.latitude, mLocation.longitude);
    }

}
