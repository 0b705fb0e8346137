/*
 * Shows a welcome screen for the meet feature. Tapping the meet button stores a "do not remind"
 * option if the checkbox is ticked, then opens the meet list and closes this screen.
 */
package com.cydelin.android.meet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.meet.MeetPageManager;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class MeetWelcomeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView bg;
	private Button meetBtn;
	private CheckBox remind_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.meet_welcome);
		meetBtn = (Button) findViewById(R.id.meet_btn);
		meetBtn.setOnClickListener(this);
		remind_next = (CheckBox) findViewById(R.id.remind_next);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_btn:
			// Only a ticked box is saved (as true), and an unticked box writes nothing, so an
			// option saved earlier is left as it was.
			if (remind_next.isChecked()) {
				GGApplication.getInstance().saveMeetIsNotRemindOption(true);
			}
			MeetPageManager.startMeetListAct(this);
			// Finishing here takes the welcome screen off the back stack, so pressing Back in the
			// meet list does not return to it.
			finish();
			break;
		default:
			break;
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
}
