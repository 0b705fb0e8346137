/*
 * Edits each personal-info field through its own editor screen. It checks that the values show on
 * PersonalInfoActivity and reach the user record in StubServer. Further tests cover the name
 * length limit, saving a QR code for a name containing a slash, and setting the head icon from a
 * cropped picture. Editors return by finishing, so save clicks the title-bar button and waits for
 * that. pick walks the area picker one level at a time by matching row text.
 */
package com.cydelin.android.ge.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.address.ui.AreaActivity;
import com.cydelin.android.ge.user.ui.PersonalGenderActivity;
import com.cydelin.android.ge.user.ui.PersonalInfoActivity;
import com.cydelin.android.ge.user.ui.PersonalNameActivity;
import com.cydelin.android.ge.user.ui.PersonalQRCodeActivity;
import com.cydelin.android.ge.user.ui.PersonalSignActivity;
import com.cydelin.android.ge.user.ui.UserHeadCropPicActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.user.view.GGDatePicker;
import com.cydelin.android.wg.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.StubServer;

/** Job 15: personal info: name, gender, sign, birthday, area, QR code. */
public class PersonalInfoJobTest extends JobTest {

    @Test
    public void savedValuesShowAgainAfterAReload() {
        logIn(PHONE, PASSWORD);
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        assertTrue(texts(info.findViewById(R.id.main)).contains("广东省广州市天河区"));

        click(info, R.id.layout_personal_name);
        PersonalNameActivity name = next(PersonalNameActivity.class);
        type(name, R.id.edit_personal_username, "小美美");
        save(name);

        click(info, R.id.layout_personal_gender);
        PersonalGenderActivity gender = next(PersonalGenderActivity.class);
        click(gender, R.id.layout_personal_gender_man);
        // Gender is saved by the tap itself, without a save button, so the test only waits for the
        // editor to finish.
        assertTrue(await(gender::isFinishing));

        info = open(PersonalInfoActivity.class);
        click(info, R.id.layout_personal_sign);
        PersonalSignActivity sign = next(PersonalSignActivity.class);
        type(sign, R.id.edit_personal_sign, "新品周五到");
        save(sign);

        click(info, R.id.layout_personal_birthday);
        // The birthday opens a popup window rather than an activity, so its content is taken from
        // the latest popup.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GGDatePicker date = picker.findViewById(R.id.datepicker_layout);
        date.setYear(1996);
        date.setMonth(6);
        date.setDay(1);
        picker.findViewById(R.id.btn_gray).performClick();
        // info is reassigned later, so the lambda needs this effectively final copy.
        PersonalInfoActivity shown = info;
        assertTrue(await(() -> texts(shown.findViewById(R.id.main)).contains("1996-06-01")));

        click(info, R.id.layout_personal_address);
        pick(next(AreaActivity.class), "北京市");
        // The area picker has three levels, and the first two levels both list "北京市".
        pick(next(AreaActivity.class), "北京市");
        pick(next(AreaActivity.class), "朝阳区");
        // awaitNext waits for the PersonalInfoActivity that the last pick starts.
        info = awaitNext(PersonalInfoActivity.class);

        String texts = texts(info.findViewById(R.id.main));
        for (String value : new String[] {"小美美", "男", "新品周五到", "1996-06-01", "北京市北京市朝阳区"}) {
            assertTrue(value + " in " + texts, texts.contains(value));
        }
        Map<String, Object> stored = StubServer.user(PHONE);
        assertEquals("小美美", stored.get("userName"));
        // Choosing "男" is stored on the server as gender 1.
        assertEquals(1, stored.get("userGender"));
        assertEquals("新品周五到", stored.get("userSign"));
        assertEquals("1996-06-01", stored.get("birthday"));
        assertEquals("110105", stored.get("areaNo"));

        click(info, R.id.layout_personal_qrcode);
        PersonalQRCodeActivity qr = next(PersonalQRCodeActivity.class);
        assertTrue(texts(qr.getWindow().getDecorView()).contains("账号：10001"));
        assertNotNull(((ImageView) qr.findViewById(R.id.layout_personal_info_qrcode)).getDrawable());
        click(qr, R.id.saveQrcode);
        // The file name is built from the account code "10001" and the saved name.
        assertTrue(new File(app().getPicDir(), "10001_小美美.png").exists());
    }

    @Test
    public void theNameIsCutAtTenCharactersLatinLettersCountingHalf() {
        logIn(PHONE, PASSWORD);
        click(open(PersonalInfoActivity.class), R.id.layout_personal_name);
        PersonalNameActivity name = next(PersonalNameActivity.class);
        type(name, R.id.edit_personal_username, "ab小美");
        // Latin letters count half toward the limit of ten. "ab" uses 1 and "小美" uses 2, which
        // leaves 7.
        assertEquals("7", ((TextView) name.findViewById(R.id.tv_limit_number)).getText().toString());
        type(name, R.id.edit_personal_username, "一二三四五六七八九十十一");
        // Twelve CJK characters are cut to the first ten, which leaves 0.
        assertEquals("一二三四五六七八九十", ((TextView) name.findViewById(R.id.edit_personal_username)).getText().toString());
        assertEquals("0", ((TextView) name.findViewById(R.id.tv_limit_number)).getText().toString());
        type(name, R.id.edit_personal_username, "aaaaaaaaaaaaaaaaaaa美");
        // The run of Latin letters counts half each, so the trailing "美" would go past ten and is
        // cut.
        assertEquals("aaaaaaaaaaaaaaaaaaa", ((TextView) name.findViewById(R.id.edit_personal_username)).getText().toString());
    }

    @Test
    public void theQrCodeOfANameWithASlashIsSavedInThePictures() {
        logIn(PHONE, PASSWORD);
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        click(info, R.id.layout_personal_name);
        PersonalNameActivity name = next(PersonalNameActivity.class);
        type(name, R.id.edit_personal_username, "a/b");
        save(name);
        click(open(PersonalInfoActivity.class), R.id.layout_personal_qrcode);
        click(next(PersonalQRCodeActivity.class), R.id.saveQrcode);
        // The slash in the name becomes an underscore in the saved file name.
        assertTrue(new File(app().getPicDir(), "10001_a_b.png").exists());
    }

    @Test
    public void aCroppedPictureBecomesTheHeadIcon() throws Exception {
        logIn(PHONE, PASSWORD);
        File picture = new File(app().getCacheDir(), "picked.png");
        // A large solid-colour PNG in the cache directory serves as the picture the gallery
        // returns.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        click(info, R.id.layout_personal_headimg);
        // 从手机相册选择, then the gallery answers with the picture
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bottom).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The gallery's answer is delivered by hand as RESULT_OK, with the picture's file URI as
        // data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        UserHeadCropPicActivity crop = next(UserHeadCropPicActivity.class);
        save(crop);
        // The server's user record must hold a non-empty photo after the crop is saved.
        assertFalse(String.valueOf(StubServer.user(PHONE).get("userPhoto")).isEmpty());
        String icon = new MDao(app()).findMe().getHeadIcon();
        // The locally stored head icon is a path to a file that must exist.
        assertTrue(icon, new File(icon).exists());
    }

    /** Saves through the title bar's right button and waits for the editor to close. */
    private static void save(Activity editor) {
        click(editor, R.id.titlebar_right);
        // Editors report a successful save by finishing, so this waits for that.
        assertTrue(await(editor::isFinishing));
    }

    private static void pick(AreaActivity area, String name) {
        ListView list = area.findViewById(R.id.listview_country);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, because the list is not laid out for its children
            // to be read.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.address_item)).getText().toString())) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        // When no row matches, the error lists the texts the level actually shows.
        throw new AssertionError("no " + name + " in " + texts(list));
    }
}
