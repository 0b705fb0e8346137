/*
 * Settings page for one chat session named by the "sessionId" intent extra. onCreate runs
 * loadSession before initViews because initViews reads the loaded session and contact to set the
 * pin and notify boxes and the head image. Box clicks copy the new checked state into the session
 * flags and store it with updateSession; the notify box is inverted, checked meaning notifyFlag 0.
 * Search goes through the application object and clearing through a confirm dialog.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds at most one contact, the one stored under sessionId; an empty list means none was
     * found.
     */
    private ArrayList<MContact> contactList = new ArrayList<MContact>();
    ContactDao messageStore;
    /**
     * Null when the id is empty or when getSession returns null; every use checks for null first.
     */
    MsgLst session;
    //聊天详情
    private ImageView detailButton;
    //群组聊天详情
    private ImageView groupChatButton;
    //清空聊天记录
    private LinearLayout clearRecordLayout;
    //查找聊天内容
    private LinearLayout searchLayout;
    //置顶聊天
    private CheckBox topChatBox;
    //消息免打扰
    private CheckBox notifyBox;
    private String sessionId;

    /**
     * Session and contact are both looked up by the same id; contactList gets the contact when
     * one is stored, which onClick reads at index 0.
     */
    private void loadSession() {
        sessionId = this.getIntent().getStringExtra("sessionId");
        // finish does not stop onCreate, so initViews still runs with session null and contactList
        // empty, which its checks tolerate.
        if (StrUtil.isEmpty(sessionId)) {
            this.finish();
            return;
        }
        messageStore = new ContactDao(GGApplication.getInstance());
        session = messageStore.getSession(sessionId);
        MContact contact = messageStore.getContact(sessionId);
        if (contact != null) {
            contactList.add(contact);
        }
    }

    private void initViews() {
        detailButton = (ImageView) this.findViewById(R.id.img_show_detailmessage);
        detailButton.setOnClickListener(this);
        groupChatButton = (ImageView) this.findViewById(R.id.img_to_groupchatlist);
        groupChatButton.setOnClickListener(this);

        clearRecordLayout = (LinearLayout) this.findViewById(R.id.clear_chat_record);
        clearRecordLayout.setOnClickListener(this);
        searchLayout = (LinearLayout) this.findViewById(R.id.search_chat_msg);
        searchLayout.setOnClickListener(this);

        topChatBox = (CheckBox) this.findViewById(R.id.top_chat);
        notifyBox = (CheckBox) this.findViewById(R.id.message_notify);
        topChatBox.setOnClickListener(this);
        notifyBox.setOnClickListener(this);

        if (session != null) {
            // Any non-zero topFlag counts as pinned.
            if (session.getTopFlag() == 0) {
                topChatBox.setChecked(false);
            } else {
                topChatBox.setChecked(true);
            }
            // Inverted mapping: notifyFlag 0 checks the box, any other value clears it.
            if (session.getNotifyFlag() == 0) {
                notifyBox.setChecked(true);
            } else {
                notifyBox.setChecked(false);
            }
        }
        //设置头像
        if (contactList.size() > 0) {
            MContact contact = contactList.get(0);
            ImageLoader.displayHeadImage(detailButton, contact.getHeadIcon());
        }
        //隐藏群聊入口
        groupChatButton.setVisibility(View.GONE);
    }

    private void showClearDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // Both buttons' listeners receive this activity and the dialog itself.
        dialog.setMessage("确定删除聊天记录吗？");
        //取消
        dialog.setNegativeButton("取消", new CancelClickListener(this, dialog));
        //清空
        dialog.setPositiveButton("清空", new ConfirmClickListener(this, dialog));
    }

    private void searchMessages() {
        // Search needs a stored session; without one only a toast is shown.
        if (session != null) {
            GGApplication.getInstance().openChatSearch(this, session.getSessionId());
        } else {
            showToast(R.string.toast_no_chat);
        }
    }

    @Override
    public void setupTitleBar() {
        setLeftButtonDrawables(resources.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitleText("聊天详情");
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示消息详情
            case R.id.img_show_detailmessage:
                // Opens the contact detail only when a contact was found.
                if (contactList.size() > 0) {
                    MContact contact = contactList.get(0);
                    GGApplication.getInstance().openDetail((Context) ChatDetailActivity.this, (Object) contact);
                }
                break;
            //置顶或取消置顶
            case R.id.top_chat:
                if (session != null) {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // holds the new state.
                    if (topChatBox.isChecked()) {
                        session.setTopFlag(1);
                    } else {
                        session.setTopFlag(0);
                    }
                    // messageStore is always set when session is non-null, since both come from
                    // the same completed loadSession.
                    messageStore.updateSession(session);
                }
                break;
            //接受或不接受消息
            case R.id.message_notify:
                if (session != null) {
                    if (notifyBox.isChecked()) {
                        // Same inversion as initViews: checked stores 0, unchecked stores 1.
                        session.setNotifyFlag(0);
                    } else {
                        session.setNotifyFlag(1);
                    }
                    messageStore.updateSession(session);
                }
                break;
            //搜索聊天内容
            case R.id.search_chat_msg:
                searchMessages();
                break;
            //删除聊天记录,可清空
            case R.id.clear_chat_record:
                showClearDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.act_chat_detail);
        loadSession();
        initViews();
    }
}
