package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydelin.android.yg.login.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's part, under Robolectric: starts the server stand-in, launches WelcomeActivity, runs
 * the main looper, and prints each screen that shows with its texts. The user's input, if any,
 * comes from -Dstart.input: steps separated by ';', each "swipe" (the screen's pager moves on a
 * page), "click:id", "type:id=text" or "tap:text" (the view or list row that shows the text;
 * "tap:row>text" the one inside the list row that shows row), taken in turn whenever the screen
 * has settled; a step acts on the dialog that shows, if any, else on the screen. The services
 * that the program starts run, as on a device. The device has the micro-apps of the stand-in's
 * app list installed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StubServer.start();
        installMicroApps();
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        List<String> input = new ArrayList<>();
        for (String step : System.getProperty("start.input", "").split(";")) {
            if (!step.trim().isEmpty()) input.add(step.trim());
        }
        Activity screen = launch(WelcomeActivity.class, null);
        boolean shown = false;
        int quiet = 0;
        while (quiet < 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // lets calls to the server stand-in run on their threads
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("-- " + service.getComponent().getShortClassName() + " runs");
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                quiet = 0;
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                shown = false;
                quiet = 0;
            } else if (++quiet == 30) {
                if (!shown) print(screen);
                shown = true;
                if (!input.isEmpty()) {
                    act(screen, input.remove(0));
                    shown = false;
                    quiet = 0;
                }
            }
        }
    }

    /** The micro-apps that the stand-in's app list names, installed as on a device that has them. */
    public static void installMicroApps() {
        for (String pack : new String[] {"com.cydelin.android.smartshop", "com.cydelin.android.scanstore",
                "com.cydelin.android.inspectshop"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pack;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pack;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private static Activity launch(Class<? extends Activity> type, Intent intent) {
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName() + " (" + screen.getTitle() + ")");
        return screen;
    }

    private static void act(Activity screen, String step) {
        System.out.println("> " + step);
        if (step.equals("swipe")) {
            ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            return;
        }
        String[] parts = step.split("[:=]", 3);
        if (parts[0].equals("tap")) {
            String[] texts = step.substring(4).split(">", 2);
            View view = withText(root(screen), texts[0]);
            if (texts.length > 1) view = withText(row(view), texts[1]);
            tap(view);
            return;
        }
        View view = root(screen).findViewById(screen.getResources().getIdentifier(parts[1], "id", screen.getPackageName()));
        if (parts[0].equals("type")) {
            ((TextView) view).setText(parts[2]);
        } else {
            view.performClick();
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        for (String text : texts) System.out.println("   " + text);
        View dialog = root(screen);
        if (dialog == screen.getWindow().getDecorView()) return;
        texts.clear();
        texts(dialog, texts);
        for (String text : texts) System.out.println("   | " + text);
    }

    /** The dialog that shows over the screen, if any, else the screen. */
    private static View root(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view;
    }

    /** Clicks the view, or the first clickable view that holds it, or the list row that holds it. */
    private static void tap(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
