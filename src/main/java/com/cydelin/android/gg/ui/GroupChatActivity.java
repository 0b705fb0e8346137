/*
 * Lets the user pick one contact from a sorted, searchable list and hands it back to the calling
 * activity. onCreate builds the views, and loadContacts reads every contact through ContactDao,
 * keeping a sorted display list and an unsorted master copy. Each edit of the search box runs
 * filterContacts, which either restores the master copy or queries the DAO with the spelling
 * PinyinHelper derives from the keyword. It then re-sorts the result and drops any current
 * selection. Tapping a row toggles a one-element selection shown in a horizontal strip, and the
 * confirm button sends that contact back with RESULT_OK.
 */
package com.cydelin.android.gg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.media.PinyinComparator;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.ui.adapter.ContactAdapter2;
import com.cydelin.android.gg.ui.adapter.SelectedContactAdapter;
import com.cydelin.android.gg.ui.widget.ClearEditText;
import com.cydelin.android.gg.ui.widget.HorizontalListView;
import com.cydelin.android.gg.ui.widget.SideBar;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChatActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private PinyinComparator pinyinComparator;

    private SideBar sideBar;

    private TextView dialogText;

    private ClearEditText searchEdit;

    ListView contactListView;
    ContactAdapter2 contactAdapter;

    /**
     * Holds zero or one contact, because onItemClick clears it before adding, so choosing a new
     * row replaces the old choice.
     */
    ArrayList<MContact> selectedContacts;
    /**
     * The list currently shown. It is reassigned on every search, so it is not always the object
     * the adapter was first built with.
     */
    ArrayList<MContact> displayedContacts;
    /**
     * Full result of the DAO read, kept in the order it was read. It is only ever cloned, never
     * cleared or sorted, so an empty search can restore it.
     */
    private ArrayList<MContact> allContacts;

    private ContactDao contactDao;

    private LinearLayout selectedLayout;
    private HorizontalListView selectedListView;

    private Button submitButton;

    private final int maxSelect = 5;

    SelectedContactAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_group_contactlist);
        // Built before initViews because loadContacts, called from there, reads through it.
        contactDao = new ContactDao(GGApplication.getInstance());
        initViews();
    }

    private void initViews() {
        pinyinComparator = new PinyinComparator();


        sideBar = (SideBar) findViewById(R.id.frag_friend_sidrbar);
        dialogText = (TextView) findViewById(R.id.frag_friend_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(GroupChatActivity.this));

        contactListView = (ListView) findViewById(R.id.frag_friend_listview);

        searchEdit = (ClearEditText) findViewById(R.id.act_search_edit);
        searchEdit.addTextChangedListener(this);

        contactListView.setOnItemClickListener(this);

        contactAdapter = new ContactAdapter2(this, displayedContacts);
        contactListView.setAdapter(contactAdapter);

        // Runs after the adapter is attached because loadContacts pushes its result into
        // contactAdapter.
        loadContacts();

        selectedLayout = (LinearLayout) findViewById(R.id.imgList_layout);
        // The strip of chosen contacts stays hidden until onItemClick adds one.
        selectedLayout.setVisibility(View.GONE);
        selectedListView = (HorizontalListView) findViewById(R.id.imgList);
        selectedContacts = new ArrayList<MContact>();
        selectedAdapter = new SelectedContactAdapter(this, selectedContacts);
        submitButton = (Button) findViewById(R.id.makesureBtn);
        submitButton.setOnClickListener(this);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(new ImageItemClickListener(this));
    }

    private void loadContacts() {
        List<MContact> list = contactDao.getAllContacts();

        // The cast requires getAllContacts to return an ArrayList; any other List type would throw
        // ClassCastException here.
        displayedContacts = (ArrayList<MContact>) list;
        // ArrayList.clone is shallow, so both lists share the same MContact objects. Sort letters
        // set below therefore show on allContacts elements too, while its order stays as read.
        allContacts = (ArrayList<MContact>) displayedContacts.clone();

        sortContacts(displayedContacts);
        contactAdapter.setData(displayedContacts);
    }

    private void filterContacts(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // work on a copy so the next search does not clear the full list
            displayedContacts = (ArrayList<MContact>) allContacts.clone();
        } else {
            //从所有联系人中过滤
            displayedContacts.clear();
            // A non-empty keyword goes back to the database through searchContacts with the
            // helper's spelling of the keyword, rather than filtering allContacts in memory.
            String spelling = PinyinHelper.getSpelling(keyword);
            displayedContacts = (ArrayList<MContact>) contactDao.searchContacts(spelling);
        }
        sortContacts(displayedContacts);

        // Every text change empties the selection, so a contact picked before typing must be
        // picked again from the new results.
        selectedContacts.clear();
        selectedAdapter.notifyDataSetChanged();
        if (selectedContacts.size() == 0) {
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
        }
        contactAdapter.setSelectedData(displayedContacts, selectedContacts);
    }

    @Override
    public void initTitleBar() {
        setTitleRightVisibility(View.GONE);
        setTitleLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitleText("选择联系人");
    }

    @Override
    public void onRightAction() {

    }

    /**
     * Assigns each contact its index letter ("#" when the spelling does not start
     * with A-Z, a star for starred contacts) and sorts the list.
     */
    @Override
    public void sortContacts(ArrayList<MContact> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String fullSpelling = list.get(i).getFullSpelling();
                if (!StrUtil.isEmpty(fullSpelling)) {
                    // The index letter is the upper-cased first character of the full spelling.
                    // For example, "li" gives "L", "3abc" gives "#", and an empty spelling also
                    // ends as "#".
                    String letter = fullSpelling.substring(0, 1).toUpperCase();
                    if (letter.matches("[A-Z]")) {
                        list.get(i).setSortLetters(letter.toUpperCase());
                    } else {
                        list.get(i).setSortLetters("#");
                    }
                } else {
                    list.get(i).setSortLetters("#");
                }
                // Runs after the letter is chosen, so a starred contact gets the star whatever its
                // spelling.
                if (list.get(i).getStarFlag() == 1) {
                    list.get(i).setSortLetters("☆");
                }
            }
            // Order then comes from PinyinComparator over the letters just assigned.
            Collections.sort(list, pinyinComparator);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makesureBtn:
                // Only the first element is read; by onItemClick's rule it is the sole chosen
                // contact.
                MContact contact = selectedContacts.get(0);
                if (contact != null) {
                    Intent intent = new Intent();
                    // Sent under the key "contact" with RESULT_OK. The cast means MContact must be
                    // Serializable at runtime.
                    intent.putExtra("contact", (Serializable) contact);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read through the adapter attached to the clicked list, so the item matches the row that
        // was shown.
        MContact contact = (MContact) parent.getAdapter().getItem(position);
        if (contact != null) {
            // Tapping the chosen contact again unselects it, and any other row replaces the
            // choice.
            if(selectedContacts.contains(contact)){
                selectedContacts.remove(contact);
            }else{
                selectedContacts.clear();
                selectedContacts.add(contact);
            }
            selectedAdapter.notifyDataSetChanged();
            if (selectedContacts.size() == 0) {
                selectedLayout.setVisibility(View.GONE);
            } else {
                selectedLayout.setVisibility(View.VISIBLE);
            }
            // The adapter receives both the shown list and the choice so its rows can reflect the
            // change.
            contactAdapter.setSelectedData(displayedContacts, selectedContacts);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after every edit, so each change that leaves text in the box triggers a new DAO
        // query.
        filterContacts(s.toString());
    }
}
