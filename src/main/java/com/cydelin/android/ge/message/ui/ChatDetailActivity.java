/*
 * Settings screen for one chat session, keyed by the "sessionId" intent extra, that closes itself
 * when the extra is empty. It loads the session's MsgLst and the contact whose code equals the
 * session id, reflects the pin and notify flags in two checkboxes, and writes each checkbox change
 * straight back through MDao. The avatar opens the contact's profile, and the clear-record entry
 * builds a confirm dialog that deletes the MsgLst and jumps to the main message tab.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * 聊天详情显示
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener{
    //更多地图标
    private ImageView showDetailMessage;

    //清空聊天记录
    private LinearLayout clearChatRecord;

    private CheckBox top_cb;
    private CheckBox messageNotify_cb;

    private String sessionId;

    //消息列表对象
    private MsgLst msglst;
    private MDao mDao;

    //聊天对象列表
    private ArrayList<MContact> contactList = new ArrayList<MContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_chat_detail);
        // handlerIntent must run first because initView reads msglst and contactList. When
        // finish() is called there, initView still runs, with msglst null and an empty contact
        // list.
        handlerIntent();
        initView();
    }

    private void handlerIntent() {
        sessionId = getIntent().getStringExtra("sessionId");
        if(StrUtil.isEmpty(sessionId)){
            finish();
            return;
        }

        mDao =  new MDao(BaseApp.getInstance());
        msglst = mDao.findMsgLstBySessionId(sessionId);
        // The contact is looked up by the session id itself, used as its code.
        MContact contact = mDao.findMContactByCode(sessionId);
        // An entry is added only when the contact exists, so contactList holds at most one item after this.
        if(contact != null){
            contactList.add(contact);
        }
    }

    private void initView(){
        showDetailMessage = (ImageView) findViewById(R.id.img_show_detailmessage);
        showDetailMessage.setOnClickListener(this);

        clearChatRecord = (LinearLayout) findViewById(R.id.clear_chat_record);
        clearChatRecord.setOnClickListener(this);

        top_cb = (CheckBox) findViewById(R.id.top_chat);
        messageNotify_cb = (CheckBox) findViewById(R.id.message_notify);
        top_cb.setOnClickListener(this);
        messageNotify_cb.setOnClickListener(this);

        if(msglst != null){
            //置顶
            if(msglst.getTopFlag() == 0){
                top_cb.setChecked(false);
            }else{
                top_cb.setChecked(true);
            }

            //消息提醒 0:提醒;1:不提醒
            if(msglst.getNotifyFlag() == 0){
                messageNotify_cb.setChecked(true);
            }else{
                messageNotify_cb.setChecked(false);
            }
        }


        if(contactList.size() > 0){
            MContact contact = contactList.get(0);

            // The contact's avatar is drawn into the "more" icon, with touxiang as the fallback
            // image.
            UrlImageManeger.loadImg(showDetailMessage,contact.getHeadIcon(),
                    R.drawable.touxiang);
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_show_detailmessage){ //显示个人设置

            if(contactList.size() > 0){
                MContact contact = contactList.get(0);
                BaseApp.getInstance().startFriendInfoAct(this, contact);
            }
        }else if(v.getId() == R.id.clear_chat_record){ //清空聊天记录

            requestClearRecordDialog();
        }else if(v.getId() == R.id.top_chat){ //点击置顶

            // A CheckBox toggles before its click listener runs, so isChecked() is already the new
            // state. Checked maps to topFlag 1, and the record is saved on every click.
            if(msglst != null){
                if(top_cb.isChecked()){
                    msglst.setTopFlag(1);
                }else{
                    msglst.setTopFlag(0);
                }
                mDao.saveMsgLst(msglst);
            }
        }else if(v.getId() == R.id.message_notify){ //消息提示
            if(msglst != null){
                // The notify mapping is inverted relative to the box: checked stores 0 (notify),
                // unchecked stores 1.
                if(messageNotify_cb.isChecked()){
                    msglst.setNotifyFlag(0);
                }else{
                    msglst.setNotifyFlag(1);
                }
                mDao.saveMsgLst(msglst);
            }
        }

    }

    /**
     * Back and the title-bar left button both just finish this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(
                res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitle("聊天详情");
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    /*
    清空聊天记录
     */
    private void requestClearRecordDialog() {
       // Cancel only dismisses. Confirm dismisses, deletes the session's MsgLst if one was loaded,
       // and opens the main message tab only when interfaceBridge is set.
       final XAlertDialog ad = new XAlertDialog(this);
        ad.setMessage("确定删除聊天记录吗？");
        ad.setNegativeButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setPositiveButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                //先删除MsgLst对应消息通话记录，然后跳转到聊天主界面
                if(msglst != null){
                    mDao.deleteMsgLst(msglst);
                }
                if(BaseApp.getInstance().interfaceBridge != null){
                    BaseApp.getInstance().interfaceBridge.startMainMessageTab(ChatDetailActivity.this);
                }
            }
        });
    }
}
