/*
 * Static helpers that open the meet list, welcome and detail screens by building an explicit
 * Intent for each activity and starting it from the given Context; only the detail screen receives
 * data.
 */
package com.cydelin.android.meet;

import android.content.Context;
import android.content.Intent;

import com.cydelin.android.meet.entity.MeetInfo;
import com.cydelin.android.meet.ui.MeetDetailActivity;
import com.cydelin.android.meet.ui.MeetListActivity;
import com.cydelin.android.meet.ui.MeetWelcomeActivity;

public class MeetPageManager {

    public static void startMeetListAct(Context context) {
        Intent it = new Intent(context, MeetListActivity.class);
        context.startActivity(it);
    }

    public static void startMeetWelcomeAct(Context context) {
        Intent it = new Intent(context, MeetWelcomeActivity.class);
        context.startActivity(it);
    }

    public static void startMeetDetailAct(Context context, MeetInfo meet) {
        Intent it = new Intent(context, MeetDetailActivity.class);
        // MeetInfo is Serializable, so it travels as an extra under the key "obj"; the detail
        // screen has to read back that same key to get the record.
        it.putExtra("obj", meet);
        context.startActivity(it);
    }

}
