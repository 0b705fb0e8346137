/*
 * Resets a forgotten password through GetValidCodeActivity and then ForgetPasswordActivity, and
 * proves it by logging in: the old password is refused and the new one works. The second test
 * checks the two refusals, a wrong code and two unequal passwords, each by its toast.
 */
package com.cydelin.android.yg.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cydelin.android.JobTest;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.login.ui.ForgetPasswordActivity;
import com.cydelin.android.yg.login.ui.GetValidCodeActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 4: reset a forgotten password. */
public class ResetPasswordJobTest extends JobTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        click(open(TelLoginActivity.class), R.id.tv_forgetpassrod);
        GetValidCodeActivity valid = next(GetValidCodeActivity.class);
        requestCode(valid);
        // requestCode has run first, so StubServer.smsCode has a code for PHONE.
        type(valid, R.id.edit_validcode, StubServer.smsCode(PHONE));
        click(valid, R.id.button_next);
        ForgetPasswordActivity reset = awaitNext(ForgetPasswordActivity.class);
        type(reset, R.id.input_password, "new456");
        type(reset, R.id.input_password_twice, "new456");
        click(reset, R.id.button_modify);
        TelLoginActivity login = awaitNext(TelLoginActivity.class);

        type(login, R.id.edit_phonenum, PHONE);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_login);
        assertTrue(await(() -> "密码错误".equals(toast())));
        assertFalse(app().isLogin());
        // logIn(...) with the new password must succeed where the old one just failed.
        logIn(PHONE, "new456");
    }

    @Test
    public void aWrongCodeOrUnequalPasswordsAreRefused() {
        GetValidCodeActivity valid = open(GetValidCodeActivity.class);
        requestCode(valid);
        type(valid, R.id.edit_validcode, StubServer.smsCode(PHONE) + "9");
        click(valid, R.id.button_next);
        assertTrue(await(() -> "验证码错误".equals(toast())));

        // The reset screen is opened directly, without a checked code. The unequal passwords are
        // caught on the screen itself, so the toast is read without await.
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.input_password, "new456");
        type(reset, R.id.input_password_twice, "new457");
        click(reset, R.id.button_modify);
        assertTrue("两次输入的密码不一致".equals(toast()));
    }

    private static void requestCode(GetValidCodeActivity valid) {
        type(valid, R.id.edit_phonenum, PHONE);
        click(valid, R.id.tv_validcode);
        // Asking for a code first shows a confirm dialog; its OK button sends the request, and the
        // toast confirms it was sent.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.findViewById(R.id.tv_ok).performClick());
        assertTrue(await(() -> "验证码已发送".equals(toast())));
    }
}
