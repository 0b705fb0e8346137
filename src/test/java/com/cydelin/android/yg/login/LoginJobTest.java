/*
 * Logs in through the phone-and-password screen and checks what the app holds afterwards. On
 * success the app reports a login and keeps the account; on a wrong password the server's message
 * shows and no login is recorded.
 */
package com.cydelin.android.yg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cydelin.android.JobTest;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;

import org.junit.Test;

/** Job 3: log in. */
public class LoginJobTest extends JobTest {

    @Test
    public void logInSavesTheUserAndShowsTheMainTabs() {
        TelLoginActivity login = open(TelLoginActivity.class);
        type(login, R.id.edit_phonenum, PHONE);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_login);

        awaitNext(MainActivity.class);
        assertTrue(app().isLogin());
        assertEquals(PHONE, app().getLoginUserInfo().getUserAccount());
    }

    @Test
    public void aDeviceWithoutAnAndroidIdLogsInToo() {
        // Clearing ANDROID_ID makes the device report none, and logIn(...) must still succeed.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        logIn(PHONE, PASSWORD);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TelLoginActivity login = open(TelLoginActivity.class);
        type(login, R.id.edit_phonenum, PHONE);
        type(login, R.id.edit_password, "wrong1");
        click(login, R.id.button_login);

        // The toast appears only after the server replies, so the check waits for it.
        assertTrue(await(() -> "密码错误".equals(toast())));
        assertFalse(app().isLogin());
    }
}
