/*
 * Tests that an exception nobody catches on a background thread leaves a .stacktrace report in the
 * app's log directory. It also checks that opening WelcomeActivity uploads that report to
 * StubServer and then deletes the file. The second test first takes the active network away so the
 * report stays on disk, then restores the saved NetworkInfo and opens the screen again. crash
 * removes old reports first, so the counts start from zero.
 */
package com.cydelin.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydelin.android.JobTest;
import com.cydelin.android.yg.login.ui.WelcomeActivity;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import stubserver.StubServer;

/** Job 21: a crash is saved as a report, and the next start sends it to the stand-in. */
public class CrashJobTest extends JobTest {

    @Test
    public void aCrashReachesTheStandInOnTheNextStart() throws Exception {
        crash();
        File[] saved = reports();
        assertEquals(1, saved.length);

        open(WelcomeActivity.class);
        // The upload is asynchronous, so the test waits until StubServer has recorded it before
        // reading its fields.
        assertTrue(await(() -> StubServer.crashReports().size() == 1));
        Map<String, String> report = StubServer.crashReports().get(0);
        assertEquals("com.cydelin.android.wg", report.get("appPack"));
        assertEquals("1.0", report.get("appVername"));
        assertEquals(saved[0].getName(), report.get("fileName"));
        assertTrue(report.get("content"), report.get("content").contains("IllegalStateException: boom"));
        // The report file is deleted only after the upload, so its removal is awaited separately.
        assertTrue(await(() -> reports().length == 0));
    }

    @Test
    public void aReportSavedWhileOfflineIsSentOnTheNextStartOnline() throws Exception {
        crash();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, starting the screen keeps the report; the NetworkInfo saved
        // above is what puts the device back online.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(WelcomeActivity.class);
        assertEquals(1, reports().length);

        shadowOf(cm).setActiveNetworkInfo(online);
        open(WelcomeActivity.class);
        assertTrue(await(() -> StubServer.crashReports().size() == 1 && reports().length == 0));
    }

    /** A thread dies of an exception that nothing catches. */
    private static void crash() throws InterruptedException {
        // Clearing leftovers from earlier tests keeps the single-report count exact.
        for (File f : reports()) assertTrue(f.delete());
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // The uncaught-exception handler runs on the dying thread itself, so once join returns the
        // report it writes is expected on disk.
        t.join();
    }

    private static File[] reports() {
        File[] files = app().getLogDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        // listFiles gives null when the directory is missing or unreadable, and that case counts
        // as no reports.
        return files == null ? new File[0] : files;
    }
}
