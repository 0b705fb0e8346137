package com.cydelin.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.AppEntity;
import com.cydelin.android.yg.explore.ui.ExploreFragment;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the server stand-in runs in-process with the data file's state, and
 * screens are driven the way a user drives them, with the main looper idled while calls to the
 * stand-in run on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** A preset person of the stand-in's data file. */
    protected static final String PHONE = "13800000001", PASSWORD = "abc123";

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        host.StartProgram.installMicroApps();
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    protected static GGApplication app() {
        return GGApplication.getInstance();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the app started last, and fails when it is not of that type. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** Runs the main looper until the condition holds, for up to a minute (calls to a stopped server retry for a while). */
    protected static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper until a screen has been started, and opens it. */
    protected static <T extends Activity> T awaitNext(Class<T> type) {
        assertTrue("no screen was started",
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return next(type);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Logs in as the user through the login screen, as the user does. */
    protected static void logIn(String phone, String password) {
        TelLoginActivity login = open(TelLoginActivity.class);
        type(login, com.cydelin.android.wg.R.id.edit_phonenum, phone);
        type(login, com.cydelin.android.wg.R.id.edit_password, password);
        click(login, com.cydelin.android.wg.R.id.button_login);
        assertTrue("login did not finish", await(() -> app().isLogin()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** From the main tabs: the explore tab, then the entry of that name. */
    protected static void openExploreEntry(String name) {
        MainActivity main = open(MainActivity.class);
        click(main, com.cydelin.android.wg.R.id.act_main_tab_search);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ExploreFragment)) continue;
            ListView apps = f.getView().findViewById(com.cydelin.android.wg.R.id.listview);
            for (int i = 0; i < apps.getCount(); i++) {
                if (name.equals(((AppEntity) apps.getItemAtPosition(i)).getName())) {
                    apps.performItemClick(apps.getChildAt(i), i, i);
                }
            }
        }
    }

    /** The view of a tree that shows exactly this text, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's load-more footer, which offers the next page. */
    protected static View footer(ListView list) {
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** All the texts that a view tree shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
