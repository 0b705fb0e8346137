/*
 * Runs the profile settings screens while logged in: a notification switch that survives
 * reopening, password change and refusal, a mobile number change by SMS code, the about screen's
 * update check, the profile tab's version badge, and sharing. setPassword and confirm are the
 * shared steps: one fills the three password fields and submits, the other accepts the latest
 * dialog through tv_ok. The @Before method logs in ahead of every test, so each screen opens with
 * the PHONE account.
 */
package com.cydelin.android.yg.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;
import com.cydelin.android.yg.profile.ui.BindMobileActivity;
import com.cydelin.android.yg.profile.ui.ModifyMobileActivity;
import com.cydelin.android.yg.profile.ui.MySettingActivity;
import com.cydelin.android.yg.profile.ui.SetPasswordActivity;
import com.cydelin.android.yg.profile.ui.SettingAboutActivity;
import com.cydelin.android.yg.profile.ui.ShareInfoActivity;
import com.cydelin.android.ge.service.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 16: settings. */
public class SettingsJobTest extends JobTest {

    @Before
    public void logInFirst() {
        logIn(PHONE, PASSWORD);
    }

    @Test
    public void aSwitchPersists() {
        MySettingActivity settings = open(MySettingActivity.class);
        // Clicking receiveMsg unchecks it and hides open_voice_layout; the second open below is a
        // fresh activity, so its unchecked box and hidden layout must come from stored state.
        click(settings, R.id.setting_receiveMsg);
        assertEquals(View.GONE, settings.findViewById(R.id.open_voice_layout).getVisibility());

        settings = open(MySettingActivity.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.setting_receiveMsg)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.open_voice_layout).getVisibility());
    }

    @Test
    public void aNewPasswordLogsInAfterLogout() {
        MySettingActivity settings = open(MySettingActivity.class);
        click(settings, R.id.setting_account_password);
        SetPasswordActivity password = next(SetPasswordActivity.class);
        setPassword(password, PASSWORD, "new456", "new456");
        assertTrue(await(() -> "密码设置成功!".equals(toast())));

        // Logout is clicked on the settings screen opened first; confirm accepts its dialog, after
        // which isLogin must be false.
        click(settings, R.id.button_logout);
        confirm();
        TelLoginActivity login = awaitNext(TelLoginActivity.class);
        assertFalse(app().isLogin());
        type(login, R.id.edit_phonenum, PHONE);
        type(login, R.id.edit_password, "new456");
        click(login, R.id.button_login);
        // Reaching MainActivity with new456 shows that the new password was taken.
        awaitNext(MainActivity.class);
    }

    @Test
    public void aMissingNewPasswordAWrongOldOneOrUnequalNewOnesAreRefused() {
        SetPasswordActivity password = open(SetPasswordActivity.class);
        setPassword(password, PASSWORD, "", "new456");
        // The empty and the unequal new passwords are refused at once, as these assertions without
        // await require; the wrong old password is only known after await.
        assertEquals("请输入新密码", toast());
        setPassword(password, PASSWORD, "new456", "new457");
        assertEquals("两次输入的密码不一致", toast());
        setPassword(password, "wrong1", "new456", "new456");
        assertTrue(await(() -> "原密码错误".equals(toast())));
    }

    @Test
    public void theMobileNumberChanges() {
        click(open(BindMobileActivity.class), R.id.act_bindmobile_modifyMobile);
        ModifyMobileActivity modify = next(ModifyMobileActivity.class);
        type(modify, R.id.edit_phonenum, "13900000008");
        click(modify, R.id.tv_validcode);
        confirm();
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // The code is read back from StubServer for the new number, as the user would read it from
        // the SMS.
        type(modify, R.id.edit_validcode, StubServer.smsCode("13900000008"));
        click(modify, R.id.button_next);

        String shown = texts(awaitNext(BindMobileActivity.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains("手机号更换成功") && shown.contains("13900000008"));
        // The new number now maps to the same account, user0001.
        assertEquals("user0001", StubServer.user("13900000008").get("refrenceId"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        SettingAboutActivity about = open(SettingAboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0"));
        click(about, R.id.button_update);
        // Only the start of UpdateService is checked here; the service is not run.
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theProfileTabOffersNoNewVersionForTheInstalledOne() {
        // The stored offer names the installed version, so new_version must stay empty; idle runs
        // the main looper's posted work after the tab switch.
        SettingHelper.setEditor(app(), "versioninfo", "{\"appVersion\":1,\"appVername\":\"1.0.0\"}");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_my);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) main.findViewById(R.id.new_version)).getText().toString());
    }

    @Test
    public void shareGoesToWeiboOrAsksForWeChat() {
        // WeChat is answered with its toast at once, while Weibo's answer comes later and is
        // awaited.
        click(open(ShareInfoActivity.class), R.id.weixin);
        assertEquals("请安装微信客户端!", toast());
        click(open(ShareInfoActivity.class), R.id.weibo);
        assertTrue(await(() -> "取消分享".equals(toast())));
    }

    /**
     * Fills the old, new and repeated password, then submits with titlebar_right; the same steps
     * serve both the accepted and the refused cases.
     */
    private static void setPassword(BaseActivity screen, String old, String password, String twice) {
        type(screen, R.id.input_old_password, old);
        type(screen, R.id.input_password, password);
        type(screen, R.id.input_password_twice, twice);
        click(screen, R.id.titlebar_right);
    }

    private static void confirm() {
        // Clicks tv_ok on the latest dialog; performClick returning true asserts that it has a
        // listener. Used for both the logout and the SMS dialogs.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick());
    }
}
