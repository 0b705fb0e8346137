/*
 * Checks that tapping download on the first row of the micro-app list starts DownloadApkService,
 * which, run by hand, fetches the package and hands it to the installer through an ACTION_VIEW
 * activity. appList fetches the list with GGHttpApi.searchMore and opens SeekAppActivity with it,
 * button reads the row's button, and installed reads back the file the installer was given. A
 * second tap must install the same file again without starting the service.
 */
package com.cydelin.android.yg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.SeekAppListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** Job 21: an app of the stand-in's list is downloaded by DownloadApkService and handed to the installer. */
public class DownloadApkJobTest extends JobTest {

    @Test
    public void tappingDownloadFetchesTheApkAndInstallsItWithoutRefetching() throws Exception {
        SeekAppActivity screen = appList();
        TextView button = button(screen);
        assertEquals("下载", button.getText().toString());
        button.performClick();

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started service without running it, so it is created and given
        // one start command here.
        Robolectric.buildService(DownloadApkService.class, started).create().startCommand(0, 1);

        assertTrue(await(() -> "店铺助手,下载完成".equals(toast())));
        assertEquals("stand-in package com.cydelin.android.shophelper.apk", installed());

        // the downloaded apk is installed again without a new download
        button(screen).performClick();
        // No service start on the second tap means the file already downloaded is reused;
        // installed takes the next started activity, so this checks a new ACTION_VIEW intent, not
        // the first one.
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals("stand-in package com.cydelin.android.shophelper.apk", installed());
    }

    /** The micro-app list, opened with the stand-in's answer as ExploreFragment.searchAction opens it. */
    private SeekAppActivity appList() {
        logIn(PHONE, PASSWORD);
        // A one-element array holds the answer because the anonymous callback can only write to an
        // effectively final variable; the other callbacks ignore failures, so on failure answer[0]
        // stays null and the awaited condition never holds.
        SeekAppListResponse[] answer = new SeekAppListResponse[1];
        GGHttpApi.searchMore(app().getUserCode(), "android", new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = (SeekAppListResponse) data;
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String error, Exception exception) {
            }

            @Override
            public void onError(String error, Exception exception) {
            }
        });
        assertTrue(await(() -> answer[0] != null));
        return open(SeekAppActivity.class, new Intent(app(), SeekAppActivity.class).putExtra("obj", answer[0]));
    }

    private static TextView button(SeekAppActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // The looper is idled so that the ListView lays out its rows before getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0).findViewById(R.id.button_open);
    }

    /** The package that the installer was handed. */
    private static String installed() throws Exception {
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Returns the whole content of the file at the intent's data path, decoded as UTF-8, so
        // callers compare it with the exact expected text.
        return new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
    }
}
