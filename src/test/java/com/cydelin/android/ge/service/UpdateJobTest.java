/*
 * Checks the update flow that the welcome screen starts. The started UpdateService shows an offer
 * dialog: accepting it downloads a package and starts an install intent, while cancelling stops
 * the service without posting a notification. offer() is the shared first step. It opens
 * WelcomeActivity, takes the service intent it started, builds and runs that service by hand,
 * waits for the dialog, and keeps the service in a field for the cancel test.
 */
package com.cydelin.android.ge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.R;
import com.cydelin.android.yg.login.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 21: the version check at start offers the stand-in's newer version, and its upgrade downloads and installs it. */
public class UpdateJobTest extends JobTest {

    @Test
    public void startOffersTheNewerVersionAndItsUpgradeInstallsTheDownload() throws Exception {
        Dialog dialog = offer();
        assertEquals("升级提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The release notes arrive with CRLF line breaks, and the dialog shows them as sent.
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("修复已知问题\r\n优化购物体验"));

        assertTrue(dialog.findViewById(R.id.tv_ok).performClick());
        // The download runs asynchronously, and the install intent is only started once it
        // finishes.
        assertTrue(await(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This is the MIME type the system installer expects for a package file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // Comparing the file's bytes with the body the test server serves shows that the install
        // points at the downloaded file.
        assertEquals("stand-in package com.cydelin.android.wg-1.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void cancellingAnUpdateThatIsNotForcedStopsTheServiceWithoutDownloading() {
        Dialog dialog = offer();
        assertTrue(dialog.findViewById(R.id.tv_cancel).performClick());
        assertFalse(dialog.isShowing());
        // Cancelling must end the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // no download: its notification would show at once
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * This field is only set by offer(), so a test must call offer() before reading it.
     */
    private UpdateService service;

    /** The start runs the update check, which shows the offer of the stand-in's version. */
    private Dialog offer() {
        open(WelcomeActivity.class);
        // Started services are only recorded here and not run, so the test takes the intent and
        // checks which service it names.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // The service is built and started by hand, with flags 0 and start id 1.
        service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        return ShadowDialog.getLatestDialog();
    }
}
