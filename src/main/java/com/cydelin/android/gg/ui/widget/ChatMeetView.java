/*
 * Shows a meeting-place chat message as text with a marker phrase highlighted in blue, and opens a
 * map at the meeting's coordinates when tapped. bind must run before any click, because onClick
 * reads the Msg that bind stores and casts its attachment to MMeet.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.util.TextHelper;
import com.cydelin.android.gg.entity.MMeet;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class ChatMeetView extends TextView implements View.OnClickListener {
	private Msg msg;
	private Context context;
	private ContactDao loader;

	public ChatMeetView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatMeetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void bind(Msg msg) {
		loader = new ContactDao(context);
		this.msg = msg;
		// The attachment must be an MMeet; its content is shown, and the same content string is
		// passed to the highlighter along with the marker phrase.
		MMeet meetItem = ((MMeet) msg.getAttachObj());

		setText(meetItem.content);
		TextHelper.highlight(this, meetItem.content, "【这儿】", getResources().getColor(R.color.color_blue));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The attachment is read again from the stored message rather than kept from bind, so the
		// coordinates always match the current message.
		MMeet meet = ((MMeet) msg.getAttachObj());
		GGApplication.getInstance().openMap(context, "",meet.latitude, meet.longitude);
	}

}
