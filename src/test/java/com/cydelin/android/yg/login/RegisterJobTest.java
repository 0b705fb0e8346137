/*
 * Registers through TelRegisterActivity against the stub server in order: request a code, type the
 * code from StubServer.smsCode, press register, then confirm the alert that follows. The refusal
 * test shows a number already in use is rejected at the code request and a wrong code at
 * registration, with no user created on the server.
 */
package com.cydelin.android.yg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cydelin.android.JobTest;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;
import com.cydelin.android.yg.login.ui.TelRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 2: register with a phone number and SMS code. */
public class RegisterJobTest extends JobTest {
    /**
     * No stub user has this number, so its code request goes through.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerStoresTheAccountAndLogsIn() {
        click(open(TelLoginActivity.class), R.id.titlebar_right);
        TelRegisterActivity register = next(TelRegisterActivity.class);
        type(register, R.id.edit_username, "新人");
        type(register, R.id.edit_phonenum, NEW_PHONE);
        click(register, R.id.tv_validcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // StubServer.smsCode returns the code sent to this number, which is typed as a user would.
        type(register, R.id.edit_validcode, StubServer.smsCode(NEW_PHONE));
        type(register, R.id.edit_password, "pass99");
        click(register, R.id.button_register);
        // A successful registration shows an alert, and its OK button leads on to the main screen.
        assertTrue(await(() -> ok() != null));
        ok().performClick();

        awaitNext(MainActivity.class);
        assertEquals("新人", StubServer.user(NEW_PHONE).get("userName"));
        assertTrue(app().isLogin());
        assertEquals(NEW_PHONE, app().getLoginUserInfo().getUserAccount());
    }

    @Test
    public void aTakenNumberOrAWrongCodeIsRefused() {
        TelRegisterActivity register = open(TelRegisterActivity.class);
        type(register, R.id.edit_phonenum, PHONE);
        click(register, R.id.tv_validcode);
        assertTrue(await(() -> "该手机号已注册".equals(toast())));

        type(register, R.id.edit_username, "新人");
        type(register, R.id.edit_phonenum, NEW_PHONE);
        click(register, R.id.tv_validcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // Appending a digit yields a code that differs from the one sent.
        type(register, R.id.edit_validcode, StubServer.smsCode(NEW_PHONE) + "9");
        type(register, R.id.edit_password, "pass99");
        click(register, R.id.button_register);
        assertTrue(await(() -> "验证码错误".equals(toast())));
        assertNull(StubServer.user(NEW_PHONE));
    }

    /** The OK button of the alert that shows, if any. */
    private static View ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is no longer showing, so isShowing is checked
        // too; null means no alert is up.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_ok);
    }
}
