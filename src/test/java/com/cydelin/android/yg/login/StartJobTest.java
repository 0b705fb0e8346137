/*
 * Drives the start screen through three runs of the app: a first run that pages through the
 * three-page guide to the phone login and then skips the guide, a run where a logged-in user goes
 * straight to the main tabs, and a run where UpdateService's offer holds the splash until it is
 * declined. Each test works through the helpers JobTest supplies and through Robolectric shadows.
 */
package com.cydelin.android.yg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.service.UpdateService;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.login.ui.LoadingActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;
import com.cydelin.android.yg.login.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 1: start the app. */
public class StartJobTest extends JobTest {

    @Test
    public void firstRunShowsTheGuideThenLoginAndLaterRunsLogin() {
        open(WelcomeActivity.class);
        LoadingActivity guide = awaitNext(LoadingActivity.class);
        ViewPager pager = guide.findViewById(R.id.mViewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are numbered from 0, so item 2 is the last of the three counted above;
        // loading_last is awaited rather than read at once.
        pager.setCurrentItem(2);
        await(() -> guide.findViewById(R.id.loading_last) != null);
        assertTrue(texts(guide.getWindow().getDecorView()).contains("点击开始使用"));
        click(guide, R.id.loading_last);
        next(TelLoginActivity.class);

        // the stored offer names the installed version 1.0 as 1.0.0
        SettingHelper.setEditor(app(), "versioninfo", "{\"appVersion\":1,\"appVername\":\"1.0.0\"}");
        open(WelcomeActivity.class);
        awaitNext(TelLoginActivity.class);
    }

    @Test
    public void laterRunShowsTheMainTabsWhenLoggedIn() {
        app().saveFirstOpenApp(false); // the guide was shown before the user logged in
        logIn(PHONE, PASSWORD);
        open(WelcomeActivity.class);
        awaitNext(MainActivity.class);
    }

    @Test
    public void theSplashWaitsForTheOfferedUpdateAndGoesOnWhenItIsDeclined() throws InterruptedException {
        app().saveFirstOpenApp(false);
        open(WelcomeActivity.class);
        // Robolectric records a started service without running it, so the next started service
        // intent is run by hand as UpdateService, with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // the offer comes before the splash's three seconds are up
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives other threads time to answer; 3000 turns of at least 10 ms bound the
            // wait at about 30 seconds of real time.
            Thread.sleep(10);
        }
        // Advancing the looper clock by 4 seconds carries it past the splash's 3 seconds, so a
        // null next activity shows that the open offer still holds the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Cancelling through the dialog's tv_cancel releases the splash; because the guide was
        // marked seen, the next screen is the phone login.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        awaitNext(TelLoginActivity.class);
    }
}
