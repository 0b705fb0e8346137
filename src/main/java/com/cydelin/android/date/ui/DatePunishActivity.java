/*
 * Collects the fields of a new engagement and submits it through DateApi.dateLaunch. The address
 * comes from a location picker started for REQUESTCODE, and the meeting time from a date dialog
 * followed by a time dialog. When the privacy spinner is at position 1, the invited contacts come
 * from a contact picker whose result arrives under request code 100. Each result is written into
 * the shared engagement object or contactList as it arrives. dateLaunch then checks the form and
 * copies in the remaining text fields; on success it returns the created EngagementEntity to the
 * caller under "obj" and finishes.
 */
package com.cydelin.android.date.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.DatePageManager;
import com.cydelin.android.date.entity.Engagement;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.ui.widget.AltFriendHeadView;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.PickerUtility;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 发起约伴页面
 */
public class DatePunishActivity extends BaseActivity implements View.OnClickListener {

    EditText addressEdit;
    TextView timeText;
    EditText contentEdit;
    Spinner secretSpinner, codeSpinner;
    EditText codeEdit;
    FlowLayout friendsLayout;
    Button btnDate;
    /**
     * Captured once in onCreate, so both pickers open at the date and time the screen was created,
     * not the time of the tap.
     */
    Calendar c;

    /**
     * Created in initView and filled in step by step by the location result, the time picker and
     * dateLaunch before it is sent.
     */
    Engagement engagement;
    /**
     * Contacts chosen to be invited; shown as head views in friendsLayout and turned into user ids
     * only when privacy is 1.
     */
    ArrayList<MContact> contactList = new ArrayList<MContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_date_punish);
        initView();
        c = Calendar.getInstance();
    }

    private void initView() {
        addressEdit = (EditText) findViewById(R.id.address);
        timeText = (TextView) findViewById(R.id.time_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        secretSpinner = (Spinner) findViewById(R.id.secret_edit);
        codeSpinner = (Spinner) findViewById(R.id.code_spinner);
        friendsLayout = (FlowLayout) findViewById(R.id.toFriendsLayout);
        btnDate = (Button) findViewById(R.id.btnDate);

        addressEdit.setOnClickListener(this);
        timeText.setOnClickListener(this);
        btnDate.setOnClickListener(this);

        engagement = new Engagement();
        secretSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the choice that dateLaunch treats as privacy 1 and that requires
                // contacts; any other choice drops the chosen contacts and hides the row.
                if (position == 1) {
                    friendsLayout.setVisibility(View.VISIBLE);
                    appendFriendsLayout();
                } else {
                    friendsLayout.removeAllViews();
                    contactList.clear();
                    friendsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void appendFriendsLayout() {
        // The layout is rebuilt from contactList on each call, giving one head per contact
        // followed by a single add tile.
        friendsLayout.removeAllViews();
        for (MContact contact : contactList) {
            final AltFriendHeadView altFriendHeadView = (AltFriendHeadView) LayoutInflater.from(this).inflate(R.layout.act_date_alt_friend_item, null);
            altFriendHeadView.initView(contact);
            altFriendHeadView.setOnDeleteListener(new AltFriendHeadView.OnDeleteListener() {
                @Override
                public void onDelete(MContact contact) {
                    // Both the list and the layout are updated, so a later rebuild and dateLaunch
                    // see the same contacts.
                    contactList.remove(contact);
                    friendsLayout.removeView(altFriendHeadView);
                }
            });
            friendsLayout.addView(altFriendHeadView);
        }
        // The trailing add tile has no delete button and opens the contact picker with the current
        // list.
        AltFriendHeadView altFriendHeadView = (AltFriendHeadView) LayoutInflater.from(this).inflate(R.layout.act_date_alt_friend_item, null);
        altFriendHeadView.setDeleteBtnVisibility(View.GONE);
        altFriendHeadView.setImageResource(R.drawable.ic_date_add);
        altFriendHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePageManager.startDateContactActForResult(DatePunishActivity.this, contactList);
            }
        });
        friendsLayout.addView(altFriendHeadView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (intent != null) {
                        // The returned list replaces contactList as a whole rather than being
                        // merged, and the views are rebuilt from it.
                        contactList = intent.getParcelableArrayListExtra("obj");
                        appendFriendsLayout();
                    }
                    break;
                // Only the address and location fields are copied from the picker's Engagement, so
                // a meeting time already set on engagement is kept.
                case REQUESTCODE:
                    if (intent != null) {
                        Engagement eng = (Engagement) intent.getSerializableExtra("obj");
                        if (eng != null) {
                            engagement.address = eng.address;
                            engagement.provinceName = eng.provinceName;
                            engagement.cityName = eng.cityName;
                            engagement.areaName = eng.areaName;
                            engagement.gpsX = eng.gpsX;
                            engagement.gpsY = eng.gpsY;
                            addressEdit.setText(eng.address);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Request code for the location picker; the contact picker's result is matched by the literal
     * 100 in onActivityResult.
     */
    public static final int REQUESTCODE = 101;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                PickerUtility.hideSoftInput(codeEdit);
                DatePageManager.startDateLocationSelectActForResult(this);
                break;
            case R.id.time_edit:
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        TimePickerDialog timePicker = new TimePickerDialog(DatePunishActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Minutes are padded to two digits, e.g. minute 7 becomes "07", so
                                // the text reads 9:07 rather than 9:7.
                                String minuteStr = String.valueOf(minute);
                                if (minute < 10) {
                                    minuteStr = "0" + minuteStr;
                                }
                                // monthOfYear from the picker is zero-based, hence the + 1 (0
                                // gives 1月); the string is then parsed with
                                // DateUtil.dateFormatYMDHM_CN, so its layout must match that
                                // format.
                                String time = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                time = time + " " + hourOfDay + ":" + minuteStr;
                                long timeLong = DateUtil.getDateByFormat(time, DateUtil.dateFormatYMDHM_CN).getTime();
                                // meetTime holds the getTime() value of the parsed result, while
                                // timeText shows a shorter label without the year.
                                engagement.meetTime = timeLong;
                                timeText.setText((monthOfYear + 1) + "月" + dayOfMonth + "日 " + hourOfDay + ":" + minuteStr);
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

                        timePicker.show();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                datePicker.show();
                break;
            case R.id.btnDate:
                dateLaunch();
                break;
        }
    }

    private void dateLaunch() {
        String addressStr = AppUtil.getEditTextValue(addressEdit);
        String contentStr = AppUtil.getEditTextValue(contentEdit);
        String timeStr = timeText.getText().toString();

        // timeText is only checked for being non-empty; it holds the picker's label, while the
        // value actually sent is engagement.meetTime.
        if (TextUtils.isEmpty(addressStr) || TextUtils.isEmpty(contentStr)
                || TextUtils.isEmpty(timeStr)) {
            showShortToast(R.string.toast_dateinfo_has_null);
            return;
        }
        // The typed address overwrites the one from the location picker; the province, city, area
        // and GPS fields from the picker remain.
        engagement.address = addressStr;
        engagement.aboutLang = contentStr;

        ArrayList<String> userIds = new ArrayList<String>();
        // privacy is the spinner position itself; for position 1 at least one contact is required
        // and their uids are sent, otherwise userIds goes out empty.
        engagement.privacy = secretSpinner.getSelectedItemPosition();
        if (engagement.privacy == 1) {
            if (contactList == null || contactList.size() == 0) {
                showShortToast(R.string.toast_dateinfo_altfriend_null);
                return;
            }
            for (MContact contact : contactList) {
                userIds.add(contact.getUid());
            }
        }
        // A typed code takes precedence; the spinner's text is used only when the field is empty.
        engagement.code = AppUtil.getEditTextValue(codeEdit);
        if (TextUtils.isEmpty(engagement.code)) {
            engagement.code = AppUtil.getSpinnerText(codeSpinner);
        }

        // The dialog is closed in onSuccess, onFailure and onError alike.
        showProgressDialog(null);
        DateApi.dateLaunch(engagement, userIds, new ClientCallback() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(Object data) {
                closeProgressDialog();
                showShortToast(R.string.toast_publish_success);
                // data is cast straight to EngagementEntity, so a successful dateLaunch reply must
                // carry that type.
                EngagementEntity entity = (EngagementEntity) data;
                Intent intent = new Intent();
                intent.putExtra("obj", entity);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message, Exception e) {
                closeProgressDialog();
                showShortToast(message);
            }

            @Override
            public void onError(String message, Exception e) {
                closeProgressDialog();
                showShortToast(message);
            }
        });

    }

    @Override
    public void initTitleBar() {
        setTitle("发起约伴");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onRightClick() {
    }
}
