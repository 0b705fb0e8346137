/*
 * End-to-end tests of dates, run as several users on one device. They cover proposing a date with
 * place, time and text, joining a date and the initiator agreeing, dates limited to picked
 * friends, closing a date, form validation and the drawer's gender filter. The robolectric shadows
 * only record the activities a test starts. Results are therefore handed back through result after
 * a screen finishes, and that has to happen before the starting screen is checked. The dialog,
 * popup and time helpers act on whatever the shadows recorded most recently, so each one must
 * follow the click that opened it.
 */
package com.cydelin.android.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.date.ui.DateContactActivity;
import com.cydelin.android.date.ui.DateLocaionSelectActivity;
import com.cydelin.android.date.ui.DateMainActivity;
import com.cydelin.android.date.ui.DateMyJionActivity;
import com.cydelin.android.date.ui.DatePunishActivity;
import com.cydelin.android.date.ui.DateRequestActivity;
import com.cydelin.android.date.ui.DateRequestDetailActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.wg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: dates, from the explore tab. The stand-in holds 小雨's public date "周末一起逛街". */
public class DateJobTest extends JobTest {

    @Before
    public void inGuangzhou() {
        // Every test starts from this fixed location, and the place picker reads it to fill the
        // date's address.
        LocationClient.setLocation(new BDLocation(23.139, 113.33, "广东省", "广州市", "天河区", "天河路1号"));
    }

    @Test
    public void aProposedDateShowsInTheListAndInItsDetail() {
        logIn(PHONE, PASSWORD);
        DateMainActivity dates = openDates();
        // The list loads asynchronously, so seeing the preset date shows that the load has
        // finished.
        assertTrue(await(() -> shows(dates, "周末一起逛街")));

        click(dates, R.id.createDate);
        DatePunishActivity propose = next(DatePunishActivity.class);
        click(propose, R.id.address);
        DateLocaionSelectActivity place = next(DateLocaionSelectActivity.class);
        // The confirm button needs a resolved address, so the test waits for the location lookup
        // first.
        assertTrue(await(() -> place.mLocation != null && place.mLocation.address != null));
        click(place, R.id.titlebar_right);
        result(place, propose);
        // Province, city, district and street from the fixed location are joined with no
        // separators.
        assertEquals("广东省广州市天河区天河路1号", ((TextView) propose.findViewById(R.id.address)).getText().toString());
        pickTime(propose);
        type(propose, R.id.content_edit, "一起去爬山");
        click(propose, R.id.btnDate);
        // Submitting is asynchronous, and the screen finishing marks that it is done.
        assertTrue(await(propose::isFinishing));
        result(propose, dates);
        // No wait is used here: result idles the main looper, and the new date is expected to show
        // right after that.
        assertTrue(shows(dates, "一起去爬山"));

        DateRequestDetailActivity detail = detail(mine(dates, "一起去爬山"), "一起去爬山");
        // A fresh date has nobody joined yet, so its detail shows the no-person tip.
        assertTrue(shows(detail, app().getString(R.string.tip_date_no_person)));
        click(detail, R.id.titlebar_right);
        // The title bar's right button opens a popup, and its btn_top is pressed.
        popupButton(com.cydelin.android.ge.R.id.btn_top);
        assertEquals("天王盖地虎", toast());
    }

    @Test
    public void aJoinWaitsForTheInitiatorsYes() {
        logIn(PHONE, PASSWORD);
        DateMainActivity dates = openDates();
        assertTrue(await(() -> shows(dates, "周末一起逛街")));
        // The row's state button joins the date, and the wait then looks for the row's changed
        // label.
        row(dates, "周末一起逛街").findViewById(R.id.btnState).performClick();
        assertTrue(await(() -> shows(dates, "已约")));
        click(dates, R.id.myJionInDate);
        DateMyJionActivity joined = next(DateMyJionActivity.class);
        assertTrue(await(() -> shows(joined, "周末一起逛街") && shows(joined, "等待中...")));

        // The same device logs in as the preset date's initiator.
        logIn("13800000003", PASSWORD);
        DateRequestDetailActivity detail = detail(mine(openDates(), "周末一起逛街"), "周末一起逛街");
        assertTrue(shows(detail, "小美"));
        // The initiator agrees to the joiner who is listed in the detail.
        detail.findViewById(R.id.agree).performClick();
        assertTrue(await(() -> shows(detail, "已同意")));

        logIn(PHONE, PASSWORD);
        click(openDates(), R.id.myJionInDate);
        DateMyJionActivity agreed = next(DateMyJionActivity.class);
        // Back as the joiner, the joined list shows the 暗号 line once the join has been agreed.
        assertTrue(await(() -> shows(agreed, "暗号：1")));
    }

    @Test
    public void aDateForPickedFriendsReachesThemOnly() {
        logIn(PHONE, PASSWORD);
        MContact friend = new MContact();
        friend.setUid("user0003");
        friend.setCode("10003");
        friend.setUserName("小雨");
        friend.setFriendFlag(1);
        // The friend is saved only in the local store, which is where the contact picker is
        // expected to find this user.
        new MDao(app()).saveMContact(friend);
        click(openDates(), R.id.createDate);
        DatePunishActivity propose = next(DatePunishActivity.class);
        ((Spinner) propose.findViewById(R.id.secret_edit)).setSelection(1);
        // Spinner selection listeners run through the main looper, so it is idled before the
        // friends row is touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) propose.findViewById(R.id.toFriendsLayout)).getChildAt(0).performClick();
        DateContactActivity pick = next(DateContactActivity.class);
        ListView contacts = pick.findViewById(R.id.mlistview);
        assertTrue(await(() -> contacts.getAdapter() != null));
        // The first contact listed is expected to be the single friend saved above.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        click(pick, R.id.confirm);
        result(pick, propose);
        type(propose, R.id.address, "天河城");
        pickTime(propose);
        type(propose, R.id.content_edit, "只约小雨");
        click(propose, R.id.btnDate);
        assertTrue(await(propose::isFinishing));

        // A user who was not picked still sees the public date but not the restricted one, and the
        // picked user does see it.
        logIn("13800000004", PASSWORD);
        DateMainActivity other = openDates();
        assertTrue(await(() -> shows(other, "周末一起逛街")));
        assertFalse(shows(other, "只约小雨"));
        logIn("13800000003", PASSWORD);
        DateMainActivity invited = openDates();
        assertTrue(await(() -> shows(invited, "只约小雨")));
    }

    @Test
    public void theInitiatorClosesADate() {
        // The preset date's initiator closes it through the bottom button of the detail's popup.
        logIn("13800000003", PASSWORD);
        DateMainActivity dates = openDates();
        assertTrue(await(() -> shows(dates, "周末一起逛街")));
        DateRequestActivity mine = mine(dates, "周末一起逛街");
        DateRequestDetailActivity detail = detail(mine, "周末一起逛街");
        click(detail, R.id.titlebar_right);
        popupButton(com.cydelin.android.ge.R.id.btn_bottom);
        assertTrue(await(detail::isFinishing));
        assertEquals("取消成功", toast());
        // Closing finishes the detail, and its result refreshes the list of this user's dates;
        // going back then hands that list's result to the main list.
        result(detail, mine);
        assertFalse(shows(mine, "周末一起逛街"));
        mine.onBackPressed();
        result(mine, dates);
        assertFalse(shows(dates, "周末一起逛街"));

        DateMainActivity again = openDates();
        // A fresh open fetches the dates again and finds none, so the close was kept by the server
        // and not only on screen.
        assertTrue(await(() -> shows(again, app().getString(R.string.search_no_data))));

        click(again, R.id.createDate);
        DatePunishActivity propose = next(DatePunishActivity.class);
        type(propose, R.id.address, "天河城");
        pickTime(propose);
        type(propose, R.id.content_edit, "改天再逛");
        click(propose, R.id.btnDate);
        assertTrue(await(propose::isFinishing));
        result(propose, again);
        assertTrue(shows(again, "改天再逛"));
    }

    @Test
    public void aDateNeedsItsPlaceTimeAndTextAndPickedFriends() {
        logIn(PHONE, PASSWORD);
        click(openDates(), R.id.createDate);
        DatePunishActivity propose = next(DatePunishActivity.class);
        type(propose, R.id.address, "天河城");
        type(propose, R.id.content_edit, "一起去爬山");
        click(propose, R.id.btnDate);
        // With no time picked, the submit stops with the missing-info toast.
        assertEquals(app().getString(R.string.toast_dateinfo_has_null), toast());

        pickTime(propose);
        ((Spinner) propose.findViewById(R.id.secret_edit)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(propose, R.id.btnDate);
        // With the time set but friends required and none picked, a different toast appears and
        // the screen stays open.
        assertEquals(app().getString(R.string.toast_dateinfo_altfriend_null), toast());
        assertFalse(propose.isFinishing());
    }

    @Test
    public void theDrawerFiltersByTheInitiatorsGender() {
        logIn(PHONE, PASSWORD);
        DateMainActivity dates = openDates();
        assertTrue(await(() -> shows(dates, "周末一起逛街")));
        // With the preset date in the list, drawer_items_5 hides it and drawer_items_4 brings it
        // back, going by its initiator's gender.
        dates.findViewById(R.id.drawer_items_5).performClick();
        assertTrue(await(() -> shows(dates, app().getString(R.string.search_no_data))));
        dates.findViewById(R.id.drawer_items_4).performClick();
        assertTrue(await(() -> shows(dates, "周末一起逛街")));
    }

    /** From the main tabs: the explore tab, then its "约伴" entry. */
    private static DateMainActivity openDates() {
        openExploreEntry("约伴");
        return next(DateMainActivity.class);
    }

    /** "我发起的" from the drawer, once it shows the date. */
    private static DateRequestActivity mine(DateMainActivity dates, String text) {
        // The drawer's myDate entry lists the dates this user started; the wait on text ensures
        // the list has loaded.
        click(dates, R.id.myDate);
        DateRequestActivity mine = next(DateRequestActivity.class);
        assertTrue(await(() -> shows(mine, text)));
        return mine;
    }

    /** The date's "查看". */
    private static DateRequestDetailActivity detail(DateRequestActivity mine, String text) {
        // The matching row's state button opens that date's detail.
        row(mine, text).findViewById(R.id.btnState).performClick();
        return next(DateRequestDetailActivity.class);
    }

    private static void popupButton(int id) {
        // getLatestPopupWindow returns the last popup the application recorded, so this has to
        // follow the click that showed it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The date picker, then the time picker, each taken as offered. */
    private static void pickTime(DatePunishActivity propose) {
        click(propose, R.id.time_edit);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void result(Activity from, Activity to) {
        // Passes the intent that started the finished screen, with that screen's result code and
        // data, to the starting screen; the idle then lets the UI updates the result triggers run.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity screen, String text) {
        // texts yields one string, so this is a substring test: a label also matches any longer
        // text that contains it.
        return texts(screen.getWindow().getDecorView()).contains(text);
    }

    private static View row(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.mlistview);
        // Only attached child views are searched, so a row that is not laid out on screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
