/*
 * Tests the delivery-address screens. AddressActivity shows either a list or an empty layout,
 * AddressInfoActivity edits one address, and AreaActivity opens once for each level of province,
 * city and district. The robolectric shadows only record the activities a test starts. Editors are
 * therefore built from the intent the list recorded, and the final area pick is fed back into the
 * open editor as a new intent. reopen opens a new list each time, so every check reads freshly
 * loaded data.
 */
package com.cydelin.android.ge.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.address.ui.AddressActivity;
import com.cydelin.android.ge.address.ui.AddressInfoActivity;
import com.cydelin.android.ge.address.ui.AreaActivity;
import com.cydelin.android.wg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: delivery addresses: list, add, edit, delete, choose area. */
public class AddressJobTest extends JobTest {

    @Test
    public void addEditAndDeleteShowInTheList() {
        logIn(PHONE, PASSWORD);
        AddressActivity list = open(AddressActivity.class);
        // The empty layout becoming visible means the load finished and found no addresses.
        assertTrue(await(() -> list.findViewById(R.id.newAddressLayout).getVisibility() == View.VISIBLE));
        click(list, R.id.newAddressBtn);
        ActivityController<AddressInfoActivity> editor = editor();
        type(editor.get(), R.id.name, "王小明");
        type(editor.get(), R.id.phone, "13912345678");
        type(editor.get(), R.id.address, "天河路1号");
        click(editor.get(), R.id.area);
        pick(next(AreaActivity.class), "广东省");
        pick(next(AreaActivity.class), "广州市");
        pick(next(AreaActivity.class), "天河区");
        // the zone's pick goes back to the open editor (CLEAR_TOP)
        editor.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The three picked names are joined with no separators.
        assertEquals("广东省广州市天河区", ((TextView) editor.get().findViewById(R.id.area)).getText().toString());
        click(editor.get(), R.id.save);
        assertTrue(await(editor.get()::isFinishing));

        ListView rows = reopen().findViewById(R.id.listview);
        // The list text is passed as the assertion message, so a failure shows what the list held.
        assertTrue(texts(rows), await(() -> texts(rows).contains("王小明") && texts(rows).contains("广东省广州市天河区天河路1号")));

        rows.performItemClick(null, 1, 0);
        editor = editor();
        type(editor.get(), R.id.name, "王大明");
        click(editor.get(), R.id.save);
        assertTrue(await(editor.get()::isFinishing));
        AddressActivity again = reopen();
        ListView edited = again.findViewById(R.id.listview);
        assertTrue(texts(edited), await(() -> texts(edited).contains("王大明") && !texts(edited).contains("王小明")));

        // The long-click menu's item 1 deletes the address, and the list then falls back to its
        // empty layout.
        edited.getOnItemLongClickListener().onItemLongClick(edited, null, 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(await(() -> again.findViewById(R.id.newAddressLayout).getVisibility() == View.VISIBLE));
        assertFalse(texts(reopen().findViewById(R.id.listview)).contains("王大明"));
    }

    @Test
    public void anIncompleteOrWrongAddressIsNotSaved() {
        logIn(PHONE, PASSWORD);
        AddressInfoActivity editor = open(AddressInfoActivity.class);
        type(editor, R.id.name, "王小明");
        type(editor, R.id.phone, "13912345678");
        click(editor, R.id.save);
        // A missing area and address stop the save with the incomplete-info toast; once they are
        // filled, the seven-digit phone fails the format check.
        assertEquals("请填写完整信息", toast());
        type(editor, R.id.area, "广东省广州市天河区");
        type(editor, R.id.address, "天河路1号");
        type(editor, R.id.phone, "1391234");
        click(editor, R.id.save);
        assertEquals("手机号码格式不正确", toast());
        assertFalse(editor.isFinishing());
        // Nothing was saved, so a fresh list shows the empty layout.
        assertEquals(View.VISIBLE, reopen().findViewById(R.id.newAddressLayout).getVisibility());
    }

    @Test
    public void areasOfferNeitherTheExcludedProvinceNorTheAllZone() {
        logIn(PHONE, PASSWORD);
        click(open(AddressInfoActivity.class), R.id.area);
        AreaActivity provinces = next(AreaActivity.class);
        // The province list must leave out this name, and later the district list must not offer
        // 全部.
        assertFalse(texts(provinces.findViewById(R.id.listview_country)).contains("台湾省"));
        pick(provinces, "广东省");
        pick(next(AreaActivity.class), "深圳市");
        String zones = texts(next(AreaActivity.class).findViewById(R.id.listview_country));
        assertTrue(zones, zones.contains("南山区") && !zones.contains("全部"));
    }

    private static ActivityController<AddressInfoActivity> editor() {
        // getNextStartedActivity removes the intent it returns, so each call takes the next one;
        // the class check fails early if the click started a different screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddressInfoActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the editor through create, start and resume, with the list's intent and its
        // extras.
        return Robolectric.buildActivity(AddressInfoActivity.class, intent).setup();
    }

    private static AddressActivity reopen() {
        AddressActivity list = open(AddressActivity.class);
        // Either view becoming visible means the load finished, whether or not there are
        // addresses.
        assertTrue(await(() -> list.findViewById(R.id.listview).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.newAddressLayout).getVisibility() == View.VISIBLE));
        return list;
    }

    static void pick(AreaActivity area, String name) {
        ListView list = area.findViewById(R.id.listview_country);
        // Rows are built from the adapter rather than read from the ListView's children, so
        // entries beyond the visible ones are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.address_item)).getText().toString())) {
                // The click handler receives the row view built here, together with its position.
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + texts(list));
    }
}
