/*
 * Shows a meeting message's text with the marker 【这儿】 colored blue, and opens the map at the
 * meeting's coordinates when tapped.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MMeet;
import com.cydelin.android.ge.message.utils.TextSpanUtil;

public class ChatMeetView extends TextView implements View.OnClickListener {
    private Context context;
    private Msg msg;
    private MDao mDao;

    public ChatMeetView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The attachment must be an MMeet. setText runs first, and TextSpanUtil then recolors the
     * marker within meet.c.
     */
    public void initView(Msg msg) {
        mDao = new MDao(context);
        this.msg = msg;
        MMeet meet = (MMeet) msg.getAttachObj();
        setText(meet.c);
        TextSpanUtil.setTextColorTextView(this, meet.c, "【这儿】", getResources().getColor(R.color.color_blue));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 跳转到地图
        MMeet meet = (MMeet) msg.getAttachObj();
        // An empty string is passed as the address, so the map gets only latitude and longitude.
        BaseApp.getInstance().startMapAct(context, "", meet.latitude, meet.longitude);
    }

}
