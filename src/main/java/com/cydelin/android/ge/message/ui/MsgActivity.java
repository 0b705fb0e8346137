/*
 * Runs the chat screen for one conversation and lets the user send text, image, voice, product,
 * shop news, address, location and meet messages. Each launch or new intent reads the session id
 * and an optional payload from the intent, loads stored messages from MDao into msg_list and binds
 * them to MsgAdapter, then sends any forwarded payload. Every outgoing message is saved first,
 * appended to msg_list and shown, and then handed to hxSDKHelper or uploaded through TXApi. The
 * success and failure callbacks later rewrite the same list entry and database row. Pulling down
 * loads older pages in an AsyncTask, using the current list size as the offset.
 */
package com.cydelin.android.ge.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MFace;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.entity.MAddress;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.ge.entity.MLocation;
import com.cydelin.android.ge.entity.MMeet;
import com.cydelin.android.ge.entity.MProductItem;
import com.cydelin.android.ge.entity.MShopDynamic;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.adatper.MsgAdapter;
import com.cydelin.android.ge.message.utils.Expressions;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.UploadListener;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.SimpleProgressListView;
import com.cydelin.android.widget.BasePopupWindow;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：发送消息
 */
public class MsgActivity extends ChatActivity implements VoiceManager.IVoiceRecordListener, TextWatcher,
        SimpleProgressListView.OnRefreshListener, GCallback, UploadListener {

    /**
     * Shared by the initial load, send, reSendMsg, the async callbacks and GetDataTask. initData
     * replaces it with whatever the DAO returns, which is why send and reSendMsg recreate it when
     * it is null.
     */
    protected ArrayList<Msg> msg_list = new ArrayList<Msg>();

    /**
     * Created in initData. send and the callbacks call setList on it, so it must exist before any
     * message is sent.
     */
    protected MsgAdapter mAdapter;

    protected MDao mDao;

    /**
     * Holds the latest intent. onNewIntent overwrites it before handlerIntent reads the extras
     * from it.
     */
    protected Intent intent;

    /**
     * 我，自己
     */
    protected MContact me;

    /**
     * 对方
     */
    protected MContact someone;

    /**
     * The other party's contact code. It is also compared with the logged-in user's code to detect
     * a chat with oneself.
     */
    protected String sessionId;

    /**
     * Initialised to NORMAL and only read through getSesstionType in this class.
     */
    protected int sesstionType = SessionType.NORMAL.getType();

    /**
     * Number of messages loaded so far. queryMsgEachPage uses it as the page offset, and
     * initListView compares it with msgCount.
     */
    protected int position;

    /**
     * Total number of stored messages for the session. Pull-down refresh stays enabled until the
     * list reaches this number.
     */
    protected long msgCount;

    /**
     * Taken from the "time" extra. A value of 0 opens the newest page; any other value loads
     * messages by that time.
     */
    protected long time;

    /**
     * Payload from the intent. It is sent with messageType as soon as the history has been loaded
     * on the newest-page path.
     */
    protected Object obj;

    protected MessageType messageType = MessageType.TXT;

    protected boolean isNeedBack = true;

    protected String activityTag;

    protected String meWShopId;

    protected String someoneWShopId;

    /**
     * Incremented on every onResume and reset to 0 in onDestroy.
     */
    private int currentFlag = 0;

    /**
     * Chooses the popup labels and the URLs its buttons open. popProductWindow must set it before
     * the window is built.
     */
    private int popWindowType = POP_WINDOW_TYPE_PRODUCT;

    private static final int POP_WINDOW_TYPE_PRODUCT = 0;

    private static final int POP_WINDOW_TYPE_DYNAMIC = 1;

    /**
     * The currently displayed popup. A new one replaces it on each popProductWindow call.
     */
    private MyPopupWindow menuWindow;

    /**
     * Baidu location client. initLocationClient creates and configures it, and only startLocation
     * starts it.
     */
    private LocationClient mLocationClient = null;

    private BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are registered before any data is loaded, so send results that arrive during
        // setup still reach this activity. me is loaded before handlerIntent because initData and
        // send read it.
        super.onCreate(savedInstanceState);
        registerListener();
        mMessageEditText.addTextChangedListener(this);
        // Only pull-down paging of older messages is used; load-more at the bottom stays off.
        mListView.setCanLoadMore(false);
        mDao = new MDao(BaseApp.getInstance());
        me = mDao.findMe();
        // findMe must return a contact here, because its shop id is read at once.
        meWShopId = me.getwShopId();
        intent = getIntent();
        handlerIntent();
        // This only configures the location client and registers the listener. No fix is requested
        // until startLocation runs.
        initLocationClient();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The field must be replaced first, because handlerIntent reads this.intent and would
        // otherwise see the old extras.
        this.intent = intent;
        handlerIntent();
    }

    @Override
    protected void handlerIntent() {
        isNeedBack = intent.getBooleanExtra("isNeedBack", true);
        sessionId = intent.getStringExtra("sessionId");
        // This is null when the extra is missing. It only matters when obj is also present.
        messageType = (MessageType) intent.getSerializableExtra("msgType");
        obj = intent.getSerializableExtra("obj");
        time = intent.getLongExtra("time", 0);
        initData();
    }

    @Override
    protected void initData() {
        // Without a session id or a known contact there is nothing to show, so the screen closes.
        // The return stops someone from being used while null.
        if (StrUtil.isEmpty(sessionId)) {
            finish();
            return;
        }
        someone = mDao.findMContactByCode(sessionId);
        if (someone != null) {
            someoneWShopId = someone.getwShopId();
            String name = AppUtil.getName(someone.getRemarks(),
                    someone.getNickName(), someone.getUserName());
            setTitle(name);
            // The extra-function pager gets false only when neither side has a shop id. If either
            // one has a shop id, it gets true.
            if (TextUtils.isEmpty(someoneWShopId) && TextUtils.isEmpty(meWShopId)) {
                extraChatFunctionPicker.initViewPagerAdapter(false);
            } else {
                extraChatFunctionPicker.initViewPagerAdapter(true);
            }
        } else {
            finish();
            return;
        }

        // This is reset so that reloading after onNewIntent pages from the start again.
        position = 0;

        msgCount = mDao.getMsgNum(sessionId);

        if (time == 0) {
            // The first page is read at offset 0. If it returns 15 rows, position becomes 15 and
            // the next pull-down asks for offset 15.
            msg_list = (ArrayList<Msg>) mDao.queryMsgEachPage(sessionId, position);
            if (msg_list != null) {
                position = msg_list.size();
                updateMsgList(msg_list);
            }
            // This runs after position is set, so it can decide whether older messages are left to
            // fetch.
            initListView(msgCount);
            mAdapter = new MsgAdapter(this, msg_list, someone, me);
            mListView.setAdapter(mAdapter);
            // Jumps to the last row so the newest message is visible.
            mListView.setSelection(mListView.getCount() - 1);
            // The forwarded payload is sent only after the adapter is set, because send calls
            // mAdapter.setList.
            if (obj != null) {
                send(messageType, obj);
            }
        } else {
            // count is passed to queryMsgByTime and also drives the initial scroll position below.
            long count = mDao.getMsgByTimeNum(sessionId, time);
            msg_list = (ArrayList<Msg>) mDao.queryMsgByTime(sessionId, time, count);
            if (msg_list != null) {
                position = msg_list.size();
                updateMsgList(msg_list);
            }
            initListView(msgCount);
            mAdapter = new MsgAdapter(this, msg_list, someone, me);
            mListView.setAdapter(mAdapter);
            // With a 30-row list and count 12, selection goes to row 18. When count is 20 or more,
            // the list opens at row 0.
            if (count < 20) {
                mListView.setSelection((int) (msg_list.size() - count));
            } else {
                mListView.setSelection(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentFlag++;
        // The 17000 argument is passed unchanged to forceLogout.
        if (!BaseApp.getInstance().isLogin()) {
            BaseApp.getInstance().hxSDKHelper.forceLogout(17000);
        }
        NotificationUtil.clearMsgNotification(this);
        // The session's unread counter is cleared while the chat is in front. It is written back
        // only when it was above 0, which avoids a needless save.
        MsgLst msglst = mDao.findMsgLstBySessionId(sessionId);
        if (msglst != null) {
            int unReadNum = msglst.getUnReadNum();
            if (unReadNum > 0) {
                msglst.setUnReadNum(0);
                mDao.saveMsgLst(msglst);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止语音播放
        VoiceManager.getInstance().stopVoicePlayOnActivityPaused();
    }

    protected void registerListener() {
        // These global registrations route send and upload results to this activity.
        // unRegisterListener removes them in onDestroy, and without that step the app-level lists
        // would keep this activity referenced.
        BaseApp.getInstance().hxSDKHelper.registerGCallback(this);
        BaseApp.getInstance().uploadListeners.add(this);
    }

    protected void unRegisterListener() {
        BaseApp.getInstance().hxSDKHelper.unRegisterGCallback(this);
        BaseApp.getInstance().uploadListeners.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The record listener is set again on every start, so the button-state callbacks below
        // target this instance.
        mVoiceManager.setmVoiceRecordListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initListView(long count) {
        // When everything stored is already loaded, pull-down is turned off. For example, msgCount
        // 15 with position 15 disables it, while msgCount 40 with position 20 enables it.
        if (count <= position) {
            mListView.setCanRefresh(false);
        } else {
            // 设置下拉刷新的listener
            mListView.setCanRefresh(true);
            mListView.setOnRefreshListener(this);
        }
    }

    /**
     * 发送文字
     */
    @Override
    protected void sendText() {
        // Empty input is ignored. Clearing the box afterwards fires afterTextChanged, which brings
        // back the type-select button.
        String content = mMessageEditText.getText().toString();
        if (!StrUtil.isEmpty(content)) {
            // Recent emoticons are recorded before sending, from the same text.
            saveFace(content);
            send(MessageType.TXT, content);
            mMessageEditText.setText("");
        }
    }


    /**
     * 保存最近使用的表情符
     *
     * @param str
     */
    public void saveFace(String str) {
        // One timestamp is shared by every emoticon found in this message.
        long time = System.currentTimeMillis();

        SpannableString spannableString = new SpannableString(str);
        // Matches bracketed tokens made of ASCII letters, digits or CJK characters.
        Pattern patten = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(spannableString);
        // 通过搜索全部匹配"[XXXXX]"字段的方式来查找目标匹配对象
        Field field;
        while (matcher.find()) {
            try {
                String key = matcher.group();
                // Only tokens listed in Expressions.map are considered. Other bracketed text is
                // skipped.
                String value = Expressions.map.get(key);
                if (!TextUtils.isEmpty(value)) {
                    // 获取表情图片的资源id
                    field = R.drawable.class.getDeclaredField(value.replace("[", "").replace("]", ""));
                    // A missing field throws, and the catch below handles it per token, so later
                    // tokens are still checked.
                    int resId = Integer.parseInt(field.get(null).toString());

                    // Every matched occurrence with a resource id calls saveMFace with the token
                    // and the shared time.
                    if (resId != 0) {
                        MFace mFace = new MFace();
                        mFace.setDec(key);
                        mFace.setTime(time);
                        mDao.saveMFace(mFace);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box shows the type-select button. Any text swaps it for the send button.
        if (StrUtil.isEmpty(s.toString())) {
            mSend.setVisibility(View.GONE);
            mTypeSelect.setVisibility(View.VISIBLE);
        } else {
            mSend.setVisibility(View.VISIBLE);
            mTypeSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onVoiceRecordStart() {
        // Switches the record button to its pressed text and background while recording.
        mVoice.setText(res.getString(R.string.voice_record_btn_pressed_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
    }

    @Override
    public void onVoiceRecordCancle() {
        // Cancel, a recording that is too short and completion all restore the normal button text
        // and background.
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

    }

    @Override
    public void onVoiceRecordFailedForShortTime() {
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
    }

    @Override
    public void onVoiceRecordCompletion(String filePath, float recordTime) {
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
        // The duration is truncated to a whole number before being passed on, so 3.8 becomes "3".
        sendAudio(filePath, String.valueOf((int) (recordTime)));
    }

    @Override
    public void onVoiceRecordError(String error) {
        showShortToast(error);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onRightClick() {
        // Opens the chat detail screen, but only when BaseApp reports isYGApp.
        if (BaseApp.getInstance().isYGApp()) {
            BaseApp.getInstance().startChatDetailAct(this, sessionId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever picker is open; both are hidden together. Only when neither
        // is shown does it leave the screen through the same path as the title-bar left button.
        if (smileyPicker.isShown() || extraChatFunctionPicker.isShown()) {
            hideSmileyPicker(false);
            hideExtraChatFunctionPicker(false);
        } else {
            super.onLeftClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored. The intent parameter here shadows the intent field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The location-selection result carries an MLocation under "obj".
                    MLocation mLocation = (MLocation) intent.getSerializableExtra("obj");
                    if (mLocation != null) {
                        send(MessageType.CHAT_LOCATION, mLocation);
                    }
                    break;
                case 0:
                    // The camera result reads the photo from the URI that extraChatFunctionPicker
                    // supplied, not from the returned intent.
                    String picPath = ImageUtil.getFilePathFromContentUri(this,
                            extraChatFunctionPicker.getImageUri());
                    // 告诉图库去更新图片（其目的是让图库那更新内容）
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(extraChatFunctionPicker.getImageUri());
                    sendBroadcast(mediaScanIntent);
                    // 发送图片
                    sendImage(picPath);
                    break;
                case 1:
                    // Gallery result: the picked content URI is resolved to a file path.
                    String file_path = ImageUtil.getFilePathFromContentUri(this,
                            intent.getData());
                    sendImage(file_path);
                    break;
                case 6:
                    // Matches request code 6 from extraAddressAct. It sends any type and payload
                    // the started screen returns.
                    if (intent != null) {
                        MessageType msgType = (MessageType) intent.getSerializableExtra("msgType");
                        Serializable obj = intent.getSerializableExtra("obj");
                        if (obj != null) {
                            send(msgType, obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传语音准备信息
     *
     * @param file_path
     * @param time
     */
    public void sendAudio(String file_path, String time) {
        // Packs the path, its file name and the length string into an MAudio that send serialises
        // to JSON.
        MAudio mAudio = new MAudio();
        mAudio.fileName = FileUtil.getFileName(file_path);
        mAudio.filePath = file_path;
        mAudio.length = time;
        send(MessageType.AUDIO, mAudio);
    }

    /**
     * 上传图像准备信息
     *
     * @param file_path
     */
    public void sendImage(String file_path) {
        // The same local path goes into both filePath and url. send only checks filePath.
        MImage mImage = new MImage();
        mImage.fileName = FileUtil.getFileName(file_path);
        mImage.filePath = file_path;
        mImage.url = file_path;
        // TODO 把路径都写到URL和filePath两个位置了应该利用好其中一个
        send(MessageType.IMAGE, mImage);
    }

    /**
     * 发送消息
     *
     * @param msgType
     * @param obj
     */
    public void send(MessageType msgType, Object obj) {
        // Every new message starts with isSend 2 and direct 0. onSuccess later sets isSend to 0,
        // and onFailure sets it to 1.
        Msg msg = new Msg();
        msg.setMsgId(AppUtil.getUid());
        msg.setSessionId(someone.getCode());
        msg.setFromId(me.getCode());
        msg.setSessionTypeEnum(SessionType.NORMAL);
        msg.setIsSend(2);
        msg.setDirect(0);
        long time = new Date().getTime();
        msg.setTime(time);
        // 距上一条消息超过3分钟则记录需要显示的时间
        long mLastestTime = mDao.getLatelyMsgTime(someone.getCode());
        if ((time - mLastestTime) > 180000L) {
            msg.setTag_time(time);
        }
        msg.setMessageType(msgType);
        if (msg_list == null) {
            msg_list = new ArrayList<Msg>();
        }
        // Each case saves to the database, appends to the list and scrolls before dispatching.
        // Message types without a case leave the switch with nothing saved or shown.
        switch (msgType) {
            // 发送文字
            case TXT:
                // Text is stored both as the attachment string and as the content.
                msg.setAttachstr((String) obj);
                msg.setContent((String) obj);
                // 不能给自己发消息
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    // Passing this as the callback routes the result to onSuccess or onFailure.
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    // 不能给自己发消息
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送图像
            case IMAGE:
                MImage mImage = (MImage) obj;
                // An image without a path shows a toast and returns before anything is saved or
                // listed.
                if (StrUtil.isEmpty(mImage.filePath)) {
                    showShortToast("图片路径有误！");
                    return;
                }
                msg.setAttachstr(JSON.toJSONString(mImage));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    // Images are uploaded through TXApi with the contact's uid rather than sent
                    // through hxSDKHelper.
                    TXApi.uploadChatImg(msg, someone.getUid(), null, null);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送声音
            case AUDIO:
                MAudio mAudio = (MAudio) obj;
                msg.setAttachstr(JSON.toJSONString(mAudio));
                // 不能给自己发消息
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    // Voice clips are also uploaded through TXApi rather than sent directly.
                    TXApi.uploadChatvid(msg, someone.getUid(), null, null);
                } else {
                    // 不能给自己发消息
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                mDao.saveMsg(msg, true);
                break;
            // 发送商品
            case CHAT_PRODUCT:
                MProductItem mProduct = (MProductItem) obj;
                // Structured payloads are serialised to JSON with fastjson into attachstr. The
                // cases below follow the same steps.
                msg.setAttachstr(JSON.toJSONString(mProduct));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送动态
            case CHAT_NEWS:
                MShopDynamic mDynamic = (MShopDynamic) obj;
                msg.setAttachstr(JSON.toJSONString(mDynamic));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送收货地址
            case CHAT_GOODS_ADDRESS:
                MAddress mAddess = (MAddress) obj;
                msg.setAttachstr(JSON.toJSONString(mAddess));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送定位地址
            case CHAT_LOCATION:
                MLocation mLocation = (MLocation) obj;
                msg.setAttachstr(JSON.toJSONString(mLocation));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
            // 发送会话
            case MEET_HI_F:
                MMeet meet = (MMeet) obj;
                msg.setAttachstr(JSON.toJSONString(meet));
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    msg_list.add(msg);
                    mAdapter.setList(msg_list);
                    mListView.setSelection(mListView.getCount() - 1);
                }
                break;
        }
    }

    /**
     * 重新发送消息
     *
     * @param msg
     */
    public void reSendMsg(Msg msg) {
        // Recreates the list if it is null, because the callbacks and the adapter refresh depend
        // on it.
        if (msg_list == null) {
            msg_list = new ArrayList<Msg>();
        }
        MessageType msgType = msg.getMessageType();
        // The message is located with indexOf. If it is not in the list, only the save and
        // dispatch steps below run.
        int index = msg_list.indexOf(msg);
        if (index != -1) {
            // Marks the message as pending again and refreshes the view before the retry starts.
            msg.setIsSend(2);
            msg_list.set(index, msg);
            mAdapter.setList(msg_list);
        }
        switch (msgType) {
            // 发送文字
            case TXT:
            // Every type that was sent through hxSDKHelper is retried the same way.
            case CHAT_PRODUCT:
            case CHAT_NEWS:
            case CHAT_GOODS_ADDRESS:
            case CHAT_LOCATION:
            case MEET_HI_F:
                // 不能给自己发消息
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    BaseApp.getInstance().hxSDKHelper.sendMessage(msg, this);
                } else {
                    // 不能给自己发消息
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    index = msg_list.indexOf(msg);
                    if (index != -1) {
                        msg_list.set(index, msg);
                        mAdapter.setList(msg_list);
                    }
                }
                break;
            // 发送图像
            case IMAGE:
                // Images and voice clips are uploaded again rather than sent directly.
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    TXApi.uploadChatImg(msg, someone.getUid(),
                            null, null);
                } else {
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    index = msg_list.indexOf(msg);
                    if (index != -1) {
                        msg_list.set(index, msg);
                        mAdapter.setList(msg_list);
                    }
                }
                break;
            // 发送声音
            case AUDIO:
                // 不能给自己发消息
                if (!sessionId.equals(BaseApp.getInstance().getUserCode())) {
                    mDao.saveMsg(msg, true);
                    TXApi.uploadChatvid(msg, someone.getUid(),
                            null, null);
                } else {
                    // 不能给自己发消息
                    msg.setIsSend(0);
                    // 先存入数据库，再有更新而集合
                    mDao.saveMsg(msg, true);
                    index = msg_list.indexOf(msg);
                    if (index != -1) {
                        msg_list.set(index, msg);
                        mAdapter.setList(msg_list);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the global registrations that were added in onCreate.
        unRegisterListener();
        currentFlag = 0;
    }

    @Override
    public void onRefresh() {
        // A new task is needed for each pull, because an AsyncTask can only be executed once.
        new GetDataTask(true).execute();
    }

    @Override
    public void onStart(Object obj) {

    }

    @Override
    public void onSuccess(Object obj) {
        // The result may arrive off the main thread, so list and adapter changes are posted to the
        // UI thread. Messages from other sessions, or not in this list, are ignored.
        if (obj instanceof Msg) {
            final Msg msg = (Msg) obj;
            if (sessionId.equals(msg.getSessionId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = msg_list.indexOf(msg);
                        if (index != -1) {
                            // Success marks the message 0 and saves it, so the stored row and the
                            // list entry agree.
                            msg.setIsSend(0);
                            msg_list.set(index, msg);
                            mDao.saveMsg(msg, true);
                            mAdapter.setList(msg_list);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(Object obj) {
        if (obj instanceof Msg) {
            final Msg msg = (Msg) obj;
            if (sessionId.equals(msg.getSessionId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = msg_list.indexOf(msg);
                        if (index != -1) {
                            // Failure marks the message 1 and saves it. reSendMsg later resets it
                            // to 2.
                            msg.setIsSend(1);
                            msg_list.set(index, msg);
                            mDao.saveMsg(msg, true);
                            mAdapter.setList(msg_list);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onProgress(Object obj) {
        if (obj instanceof Msg) {

        }
    }

    @Override
    public void handlerMsg(final Msg msg) {
        // For messages in this session, an entry already in the list is replaced and anything new
        // is appended. Either way the view scrolls to the end.
        if (sessionId.equals(msg.getSessionId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int index = msg_list.indexOf(msg);
                    if (index != -1) {
                        msg_list.set(index, msg);
                        mAdapter.setList(msg_list);
                    } else {
                        msg_list.add(msg);
                        mAdapter.setList(msg_list);
                    }
                    mListView.setSelection(mListView.getCount() - 1);
                }
            });
        }
    }

    @Override
    public void handlerSysMsg(final Msg msg) {

    }

    /**
     * Loads the next older page for a pull-down refresh. The constructor runs on the UI thread
     * before execute.
     */
    class GetDataTask extends AsyncTask<Void, Void, Void> {
        private int positionNextPage;

        private ArrayList<Msg> nextPage;

        public GetDataTask(boolean isDropDown) {
            // Mode 0 turns off transcript auto-scroll, so adding rows does not jump to the bottom.
            mListView.setTranscriptMode(0);
            // Snapshots the current list size as the offset for the query.
            position = msg_list.size();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The current list size is used as the page offset, so each refresh asks for the next
            // older page. Only the query runs on a background thread; msg_list grows in
            // onPostExecute.
            nextPage = (ArrayList<Msg>) mDao.queryMsgEachPage(sessionId,
                    position);
            // Records how many rows came back so the view can be positioned after the merge.
            positionNextPage = nextPage.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            msg_list.addAll(nextPage);
            updateMsgList(msg_list);
            // Once the loaded rows reach the stored total, pull-down is turned off. For example,
            // 40 loaded of 40 stored disables it.
            if (msg_list.size() >= msgCount) {
                mListView.setCanRefresh(false);
            }
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            // Moves the selection to the index equal to the number of rows just fetched. With 20
            // new rows, it goes to row 20.
            mListView.setSelection(positionNextPage);
            super.onPostExecute(result);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSesstionType() {
        return sesstionType;
    }

    public String getMeWShopId() {
        return meWShopId;
    }

    public void extraAddressAct() {
        // The result returns through onActivityResult as request code 6 and is sent as a message.
        BaseApp.getInstance().startAddressActForResult(this, 2,
                6);
    }

    public void extraProductAct() {
        // When both sides have different shop ids, a popup lets the user pick which shop to open.
        // Otherwise the user's own shop opens if set, then the other party's shop; with neither, a
        // toast is shown. For example, an empty own id with someone at "A" opens A's product page.
        if (!StrUtil.isEmpty(meWShopId) && !StrUtil.isEmpty(someoneWShopId)
                && !meWShopId.equals(someoneWShopId)) {
            popProductWindow(POP_WINDOW_TYPE_PRODUCT);
        } else if (!StrUtil.isEmpty(meWShopId)) {
            BaseApp.getInstance().startWebViewForResult(this,
                    TXApi.getMicroShopNativeURL(meWShopId), false,
                    null);
        } else if (!StrUtil.isEmpty(someoneWShopId)) {
            BaseApp.getInstance().startWebViewForResult(this,
                    TXApi.getMicroShopNativeURL(someoneWShopId), false,
                    null);
        } else {
            showShortToast(R.string.toast_no_product);
        }
    }

    public void extraDynamicAct() {
        // Uses the same choice as extraProductAct, but opens the shop news pages.
        if (!StrUtil.isEmpty(meWShopId) && !StrUtil.isEmpty(someoneWShopId)
                && !meWShopId.equals(someoneWShopId)) {
            popProductWindow(POP_WINDOW_TYPE_DYNAMIC);
        } else if (!StrUtil.isEmpty(meWShopId)) {
            BaseApp.getInstance().startWebViewForResult(this,
                    TXApi.getShopNewsNativeURL(meWShopId), false,
                    null);
        } else if (!StrUtil.isEmpty(someoneWShopId)) {
            BaseApp.getInstance().startWebViewForResult(this,
                    TXApi.getShopNewsNativeURL(someoneWShopId), false,
                    null);
        } else {
            showShortToast(R.string.toast_no_news);
        }
    }

    private void popProductWindow(int popWindowType) {
        // The type must be stored before MyPopupWindow is built, because its constructor reads
        // popWindowType.
        this.popWindowType = popWindowType;
        // Any popup still showing is dismissed before a new one replaces it.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        menuWindow = new MyPopupWindow(this, new ItemsClickListener());
        menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private class ItemsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup closes first. The top button then opens the user's own shop page and the
            // bottom button opens the other party's, for the type stored in popWindowType.
            menuWindow.dismiss();
            if (v.getId() == R.id.btn_top) {
                if (popWindowType == POP_WINDOW_TYPE_DYNAMIC) {
                    BaseApp.getInstance().startWebViewForResult(MsgActivity.this,
                            TXApi.getShopNewsNativeURL(meWShopId), false,
                            null);
                } else if (popWindowType == POP_WINDOW_TYPE_PRODUCT) {
                    BaseApp.getInstance().startWebViewForResult(MsgActivity.this,
                            TXApi.getMicroShopNativeURL(meWShopId), false,
                            null);
                }
            } else if (v.getId() == R.id.btn_bottom) {
                if (popWindowType == POP_WINDOW_TYPE_DYNAMIC) {
                    BaseApp.getInstance().startWebViewForResult(MsgActivity.this,
                            TXApi.getShopNewsNativeURL(someoneWShopId), false,
                            null);
                } else if (popWindowType == POP_WINDOW_TYPE_PRODUCT) {
                    BaseApp.getInstance().startWebViewForResult(MsgActivity.this,
                            TXApi.getMicroShopNativeURL(someoneWShopId), false,
                            null);
                }
            }
        }
    }

    private class MyPopupWindow extends BasePopupWindow {

        public MyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            // The top button is labelled as the user's own ("我的") and the bottom as the other
            // party's ("他的"), matching ItemsClickListener. A cancel entry is added after them.
            if (popWindowType == POP_WINDOW_TYPE_DYNAMIC) {
                addTopBtn("我的动态", -1, itemsOnClick);
                addBottonBtn("他的动态", -1, itemsOnClick);
            } else if (popWindowType == POP_WINDOW_TYPE_PRODUCT) {
                addTopBtn("我的商品", -1, itemsOnClick);
                addBottonBtn("他的商品", -1, itemsOnClick);
            }
            addCancel();
        }
    }

    public void location() {
        // The chosen place comes back through onActivityResult and is sent as a CHAT_LOCATION
        // message.
        BaseApp.getInstance().startLocationSelectActForResult(this);
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy mode, bd09ll coordinates, a street address and device direction.
        // The address is needed because onReceiveLocation sends only fixes that have one.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
    }

    /**
     * 开始定位
     */
    @SuppressWarnings("unused")
    private void startLocation() {
        // Stopping first resets any earlier run before a new progress dialog is shown and a fix is
        // requested.
        stopLocation();
        showProgressDialog("定位中...");
        if (mLocationClient != null) {
            // The client is started only when it is not already running. requestLocation is then
            // called in either case.
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            mLocationClient.requestLocation();
        }
    }

    private void stopLocation() {
        // The dialog is closed even when the client is null or already stopped.
        closeProgressDialog();
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a fix that includes an address is turned into a location message. Otherwise a
            // toast is shown.
            if (location != null && location.hasAddr()) {
                BaseApp.logger.i(location.getAddrStr() + "---long:" + location.getLongitude()
                        + ",lat:" + location.getLatitude());
                MLocation mLocation = new MLocation();
                mLocation.address = location.getAddrStr();
                // Latitude and longitude are stored as strings in MLocation, which send serialises
                // to JSON.
                mLocation.latitude = String.valueOf(location.getLatitude());
                mLocation.longitude = String.valueOf(location.getLongitude());
                send(MessageType.CHAT_LOCATION, mLocation);
            } else {
                showShortToast(R.string.toast_no_location);
            }
            // The client is stopped after each callback, so each startLocation call produces at
            // most one message.
            stopLocation();
        }
    }
}
