/*
 * Starts each screen of the date feature with an explicit Intent, so callers never build these
 * Intents themselves. Screens that take data receive it under the one extra key "obj": an
 * Engagement or EngagementEntity as a Serializable extra, or a contact list as a Parcelable list
 * inside a Bundle. Methods that expect a reply take an Activity rather than a Context, because
 * only an Activity has startActivityForResult. They use request code 100 or 101, which the
 * caller's onActivityResult must match.
 */
package com.cydelin.android.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelin.android.date.entity.Engagement;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.ui.DateContactActivity;
import com.cydelin.android.date.ui.DateLocaionSelectActivity;
import com.cydelin.android.date.ui.DateMainActivity;
import com.cydelin.android.date.ui.DateMyJionActivity;
import com.cydelin.android.date.ui.DatePunishActivity;
import com.cydelin.android.date.ui.DateRequestActivity;
import com.cydelin.android.date.ui.DateRequestDetailActivity;
import com.cydelin.android.date.ui.DateViewerActivity;
import com.cydelin.android.ge.db.entity.MContact;

import java.util.ArrayList;

public class DatePageManager {

    public static void startDateMainAct(final Context context) {
        Intent intent = new Intent(context, DateMainActivity.class);
        context.startActivity(intent);
    }


    /**
     * Engagement is Serializable, so putExtra stores it as a Serializable extra that the target
     * reads back under "obj".
     */
    public static void startDatePunishAct(final Context context, final Engagement obj) {
        Intent intent = new Intent(context, DatePunishActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as startDatePunishAct but passes no "obj" extra and waits for a result
     * under request code 101, the code startDateLocationSelectActForResult also uses.
     */
    public static void startDatePunishActForResult(final Activity context) {
        Intent intent = new Intent(context, DatePunishActivity.class);
        context.startActivityForResult(intent, 101);
    }

    public static void startDateMyJionAct(final Context context) {
        Intent intent = new Intent(context, DateMyJionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses request code 100, as do startDateParticipantActForResult and
     * startDateContactActForResult; the reply arrives in the calling Activity's onActivityResult.
     */
    public static void startDateRequestAct(final Activity context) {
        Intent intent = new Intent(context, DateRequestActivity.class);
        context.startActivityForResult(intent, 100);
    }

    public static void startDateParticipantActForResult(final Activity context, final EngagementEntity engagementEntity) {
        Intent intent = new Intent(context, DateRequestDetailActivity.class);
        intent.putExtra("obj", engagementEntity);
        context.startActivityForResult(intent, 100);
    }

    /**
     * putParcelableArrayList accepts this list only because MContact is Parcelable; the list goes
     * into a Bundle under "obj" instead of straight into putExtra.
     */
    public static void startDateContactActForResult(final Activity context, final ArrayList<MContact> contacts) {
        Intent intent = new Intent(context, DateContactActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList("obj", contacts);
        intent.putExtras(b);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Passes the same "obj" extra as startDateParticipantActForResult, but starts the screen
     * without asking for a result.
     */
    public static void startDateViewerAct(final Activity context, final EngagementEntity engagementEntity) {
        Intent intent = new Intent(context, DateViewerActivity.class);
        intent.putExtra("obj", engagementEntity);
        context.startActivity(intent);
    }

    public static void startDateLocationSelectActForResult(final Activity context) {
        Intent intent = new Intent(context, DateLocaionSelectActivity.class);
        context.startActivityForResult(intent, 101);
    }
}
