/*
 * Runs a one-to-one chat screen. It finds the peer contact for the session id in the launching
 * intent, loads stored messages from ContactDao into the list, and sends text, image, audio,
 * product, news, address, location and meet messages. Each outgoing message is saved and added to
 * the list before it goes out, through imManager or, for images and audio, through HttpApi
 * uploads. When the session equals the application's local session id, the message is only stored
 * and never sent. Incoming and updated messages arrive through the IM callbacks and are applied on
 * the UI thread, but only for the open session.
 */
package com.cydelin.android.gg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MAddress;
import com.cydelin.android.gg.entity.MAudio;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MFace;
import com.cydelin.android.gg.entity.MImage;
import com.cydelin.android.gg.entity.MLocation;
import com.cydelin.android.gg.entity.MMeet;
import com.cydelin.android.gg.entity.MProductItem;
import com.cydelin.android.gg.entity.MShopDynamic;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.EmojiMap;
import com.cydelin.android.gg.ui.adapter.MsgAdapter;
import com.cydelin.android.gg.ui.chat.AudioPlayer;
import com.cydelin.android.gg.ui.chat.SessionCallback;
import com.cydelin.android.im.ImSession;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.SessionListener;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.SimpleProgressListView.OnRefreshListener;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.FaceDrawableIds;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户IM
 */
public class MsgActivity extends BaseChatActivity
		implements TextWatcher, SessionCallback, MessageListener, SessionListener, OnRefreshListener {

	/**
	 * Backing list for msgAdapter. Each send or resend edits this list and then passes it to the
	 * adapter again so the rows redraw.
	 */
	protected ArrayList<Msg> messages = new ArrayList<Msg>();

	/**
	 * Increased in each onResume and set back to 0 in onDestroy.
	 */
	private int resumeCount = 0;
	// 当前会话id
	protected String sessionId;
	/**
	 * Own and peer shop ids decide whether shop pages open directly or through the chooser popup.
	 * selfShopId is read in onCreate and otherShopId in initChat.
	 */
	protected String selfShopId;
	protected String otherShopId;
	protected MsgAdapter msgAdapter;
	/**
	 * 已经加载的记录数
	 */
	protected int loadedCount;
	/**
	 * 消息总数
	 */
	protected long lastMsgTime;
	/**
	 * 是否需要退出后返回Main
	 */
	protected boolean isNeedBack = true;
	/**
	 * 记录当前自己的联系人
	 */
	protected MContact selfContact;
	/**
	 * 记录当前与自己聊天的用户联系人信息（便于获取对方联系信息）
	 */
	protected MContact otherContact;
	/**
	 * 根据此去找msg
	 */
	protected long requestTime;
	/**
	 * 会话类型（如普通会话/微店）
	 */
	protected int sessionType = SessionType.NORMAL.getType();
	/**
	 * 消息类型（如文本/图片）需要跳转一次性发送则用
	 */
	protected MessageType msgType = MessageType.TXT;
	/**
	 * 一次性发送对象
	 */
	protected Object extraObj;

	/**
	 * Msg 数据库
	 */
	protected ContactDao messageDao;
	VoicePopup voicePopup;

	/**
	 * Intent read by readIntent. onNewIntent replaces it so a reused activity can switch to
	 * another session.
	 */
	protected Intent intent;

	/**
	 * Turns pull-to-refresh off once every stored message is loaded, and registers this activity
	 * as refresh listener otherwise. For example, 15 stored and 15 loaded disables it, while 40
	 * stored and 20 loaded enables it.
	 */
	private void updateRefreshState(long lastTime) {
		if (lastTime <= loadedCount) {
			listView.setCanRefresh(false);
		} else {
			listView.setOnRefreshListener(this);
		}
	}

	/**
	 * Records which chooser the popup was opened for: 0 from openProduct, 1 from openNews.
	 */
	int popupType = 0;

	/**
	 * Dismisses any popup still showing first, so at most one is on screen, then shows a new one
	 * at the bottom centre of the chat root layout.
	 */
	private void showPopup(int type) {
		this.popupType = type;
		if (voicePopup != null && voicePopup.isShowing())
			voicePopup.dismiss();

		voicePopup = new VoicePopup(MsgActivity.this, this, new PopupCallback(this));
		voicePopup.showAtLocation(findViewById(R.id.act_chat_root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 选择商品
	 */
	public void selectProduct() {
		GGApplication.getInstance().openPicker(this, 2, 6);
	}

	/**
	 * 打开商品
	 */
	public void openProduct() {
		// When both sides have a shop and the shops differ, the popup lets the user choose.
		// Otherwise the only shop present is opened, own shop first, and a toast reports when
		// there is none.
		if (!StrUtil.isEmpty(selfShopId) && !StrUtil.isEmpty(otherShopId) && !selfShopId.equals(otherShopId)) {
			showPopup(0);
		} else {
			if (!StrUtil.isEmpty(selfShopId)) {
				GGApplication.getInstance().openWebPage(MsgActivity.this, HttpApi.productPageUrl(selfShopId), false, null);
			} else if (!StrUtil.isEmpty(otherShopId)) {
				GGApplication.getInstance().openWebPage(MsgActivity.this, HttpApi.productPageUrl(otherShopId), false, null);
			} else {
				showToast(R.string.toast_no_product);
			}
		}
	}

	/**
	 * 打开微店
	 */
	public void openNews() {
		// Same choice as openProduct, with popup type 1 and the news page URL in place of the
		// product page.
		if (!StrUtil.isEmpty(selfShopId) && !StrUtil.isEmpty(otherShopId) && !selfShopId.equals(otherShopId)) {
			showPopup(1);
		} else {
			if (!StrUtil.isEmpty(selfShopId)) {
				GGApplication.getInstance().openWebPage(MsgActivity.this, HttpApi.newsPageUrl(selfShopId), false, null);
			} else if (!StrUtil.isEmpty(otherShopId)) {
				GGApplication.getInstance().openWebPage(MsgActivity.this, HttpApi.newsPageUrl(otherShopId), false, null);
			} else {
				showToast(R.string.toast_no_news);
			}
		}
	}

	/**
	 * 绑定IM服务
	 */
	public void bindService() {
		GGApplication.getInstance().bindImService(this);
	}

	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new LocationListenerImpl(this);

	/**
	 * Configures high-accuracy fixes in bd09ll coordinates with address and direction. The client
	 * is only set up here; results reach locationListener once the client is started.
	 */
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}

	/**
	 * Hides the loading indicator even when the client never started, then stops the client only
	 * if it is running.
	 */
	final void stopLocation() {
		dismissLoading();
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	/**
	 * Pairs with unregisterListeners in onDestroy. Until then the activity stays in imManager's
	 * listener list and in the application's chatActivities.
	 */
	protected void registerListeners() {
		GGApplication.getInstance().imManager.addMessageListener((MessageListener) this);
		GGApplication.getInstance().chatActivities.add(this);
	}

	protected void unregisterListeners() {
		GGApplication.getInstance().imManager.removeMessageListener(this);
		GGApplication.getInstance().chatActivities.remove(this);
	}

	public String getSessionId() {
		return sessionId;
	}

	/* 重新发送消息 */
	public void resendMsg(Msg msg) {
		// The same Msg object is reused, so its id and time are kept. The list row is found
		// through indexOf and is updated only while the message is still in the list.
		if (messages == null) {
			messages = new ArrayList<Msg>();
		}
		// 先更新本地Msg状态，再发请求到远端
		int index = messages.indexOf(msg);
		if (index != -1) {
			// State 2 is the value sendMessage gives a new message before sending, so the row
			// shows as being sent again.
			msg.setIsSend(2);
			messages.set(index, msg);
			msgAdapter.setMessages(messages);
		}
		switch (msg.getMessageType()) {
		case TXT:
		case CHAT_PRODUCT:
		case CHAT_NEWS:
		case CHAT_GOODS_ADDRESS:
		case CHAT_LOCATION:
		case MEET_HI_F:
			// Text-like types go back through imManager. In the local session the message is only
			// stored with state 0 and its row refreshed, with nothing sent.
			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				messageDao.saveMsg(msg, true);
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				index = messages.indexOf(msg);
				if (index != -1) {
					messages.set(index, msg);
					msgAdapter.setMessages(messages);
				}
			}
			break;
		case IMAGE:
			// Images and audio are resent by uploading again for the peer uid rather than through
			// imManager.
			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				messageDao.saveMsg(msg, true);// 再发图片上传
				HttpApi.uploadImage(msg, otherContact.getUid(), null, null);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				index = messages.indexOf(msg);
				if (index != -1) {
					messages.set(index, msg);
					msgAdapter.setMessages(messages);
				}
			}
			break;
		case AUDIO:
			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				messageDao.saveMsg(msg, true);// 再发语音上传
				HttpApi.uploadAudio(msg, otherContact.getUid(), null, null);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				index = messages.indexOf(msg);
				if (index != -1) {
					messages.set(index, msg);
					msgAdapter.setMessages(messages);
				}
			}
			break;
		}
	}

	/**
	 * 发送消息 1.Msg状态修改为发送中 2.调用远端发送消息
	 */
	public void sendMessage(MessageType type, Object obj) {
		// Builds the outgoing Msg addressed to the peer's code from the own code, with direction 0
		// and state 2. It then fills the attachment by type and saves, lists and sends the
		// message.
		Msg msg = new Msg();
		msg.setMsgId(AppUtil.newMsgId());
		msg.setSessionId(otherContact.getCode());
		msg.setFromId(selfContact.getCode());
		msg.setSessionTypeEnum(SessionType.NORMAL);
		msg.setIsSend(2);
		msg.setDirect(0);
		// A time tag is set only when more than 180000 ms have passed since the session's last
		// stored message. A gap of 150000 ms leaves it unset; a gap of 181000 ms sets it to now.
		long nowTime = new Date().getTime();
		msg.setTime(nowTime);
		// 获取当前会话最后发送时间
		long lastMsg = messageDao.getLastMsgTime(otherContact.getCode());
		// 如果大于3分钟设置当前时间
		if ((nowTime - lastMsg) > 3 * 60000)
			msg.setTag_time(nowTime);
		msg.setMessageType(type);
		if (messages == null) {
			messages = new ArrayList<Msg>();
		}
		// Each case casts obj to the class its type needs. A type with no case builds the Msg but
		// neither stores nor shows it.
		switch (type) {
		case TXT:
			msg.setAttachstr((String) obj);
			msg.setContent((String) obj);
			// The message is saved before the send so a local copy exists whatever the send does.
			// The list then moves to its last row to show the new message.
			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				// Local session: the message is stored with state 0 and shown, and no network call
				// is made.
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}
			break;
		case IMAGE:
			// Attachments are stored as the entity's JSON string. Text keeps the raw string in
			// both attachstr and content.
			msg.setAttachstr(JSON.toJSONString((MImage) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				HttpApi.uploadImage(msg, otherContact.getUid(), null, null);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		case AUDIO:
			msg.setAttachstr(JSON.toJSONString((MAudio) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				HttpApi.uploadAudio(msg, otherContact.getUid(), null, null);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			messageDao.saveMsg(msg, true);

			break;
		case CHAT_PRODUCT:
			msg.setAttachstr(JSON.toJSONString((MProductItem) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		case CHAT_NEWS:
			msg.setAttachstr(JSON.toJSONString((MShopDynamic) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		case CHAT_GOODS_ADDRESS:
			msg.setAttachstr(JSON.toJSONString((MAddress) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		case CHAT_LOCATION:
			msg.setAttachstr(JSON.toJSONString((MLocation) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		case MEET_HI_F:
			msg.setAttachstr(JSON.toJSONString((MMeet) obj));

			if (!sessionId.equals(GGApplication.getInstance().getLocalSessionId())) {
				// Msg状态发生变化
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);

				// 发送Msg
				GGApplication.getInstance().imManager.sendMsg(msg, this);
			} else {
				msg.setIsSend(0);
				messageDao.saveMsg(msg, true);

				messages.add(msg);
				msgAdapter.setMessages(messages);
				listView.setSelection(listView.getCount() - 1);
			}

			break;
		}
	}

	@Override
	public void onMsgReceived(Object msg) {
		// Only Msg objects of the open session are handled. MsgUiUpdater runs on the UI thread
		// because list and adapter changes must happen there.
		if (msg instanceof Msg) {
			Msg m = (Msg) msg;
			if (sessionId.equals(m.getSessionId())) {
				runOnUiThread(new MsgUiUpdater(this, m));
			}
		}
	}

	@Override
	public void onVoiceRecordEnd(String file, float length) {
		// Resets the record button, then passes the length cut to a whole number, so 3.8 becomes
		// "3".
		recordBtn.setText(resources.getString(R.string.voice_record_btn_normal_text));
		recordBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
		sendAudio(file, String.valueOf((int) length));
	}

	public void sendAudio(String audioPath, String length) {
		MAudio audio = new MAudio();
		audio.fileName = FileUtil.getFileName(audioPath);
		audio.filePath = audioPath;
		audio.length = length;
		sendMessage(MessageType.AUDIO, audio);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty input shows the more button in place of the send button, and any text swaps them
		// back.
		if (StrUtil.isEmpty(s.toString())) {
			sendBtn.setVisibility(View.GONE);
			moreBtn.setVisibility(View.VISIBLE);
		} else {
			sendBtn.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onRightAction() {
		GGApplication.getInstance().openSessionDetail(this, sessionId);
	}

	@Override
	public void onMsgRead(Object msg) {
		if (msg instanceof Msg) {
		}
	}

	@Override
	public void onMsgUpdated(Object odj) {
		if (odj instanceof Msg) {
			Msg m = (Msg) odj;
			if (sessionId.equals(m.getSessionId())) {
				// Updates to messages of the open session are applied on the UI thread through
				// MsgUiUpdater2.
				runOnUiThread(new MsgUiUpdater2(this, m));
			}
		}
	}

	public void sendImage(String imgPath) {
		MImage img = new MImage();
		img.fileName = FileUtil.getFileName(imgPath);
		img.filePath = imgPath;
		// url holds the same local path as filePath at this point.
		img.url = imgPath;
		sendMessage(MessageType.IMAGE, img);
	}

	@Override
	protected void sendText() {
		String text = inputEdit.getText().toString();
		// Empty input sends nothing. Emoji use is counted before the send, and the field is
		// cleared only after sendMessage returns.
		if (!StrUtil.isEmpty(text)) {
			addFaceEmojis(text);
			sendMessage(MessageType.TXT, text);
			inputEdit.setText("");
		}
	}

	/**
	 * 统计表情使用次数
	 * 
	 * @param text
	 */
	public void addFaceEmojis(String text) {
		// One timestamp is shared by every face saved from this text.
		long time = System.currentTimeMillis();
		SpannableString spannableString = new SpannableString(text);
		// Matches bracketed tokens made of ASCII letters, digits and CJK characters. In "hi [abc]
		// [x!]", "[abc]" matches and "[x!]" does not, because of the "!".
		String pattern = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(spannableString);
		while (m.find()) {
			try {
				String f = m.group();
				String i = EmojiMap.faceNames.get(f);
				// A token counts only if EmojiMap knows it and FaceDrawableIds has a static field
				// named by the mapped value without brackets, whose value parses to a non-zero
				// int. Each match saves one MFace, so a face used twice is saved twice.
				if (!TextUtils.isEmpty(i)) {
					int ii = Integer.parseInt(FaceDrawableIds.class.getDeclaredField(i.replace("[", "").replace("]", ""))
							.get(null).toString());
					if (ii != 0) {
						MFace fa = new MFace();
						fa.setDec(f);
						fa.setTime(time);
						messageDao.saveFace(fa);
					}
				}
			} catch (Exception e) {
				// Errors such as a missing field are caught for each match, so one unknown token
				// does not stop the rest.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取启动参数
	 */
	@Override
	protected void readIntent() {
		// Missing extras fall back to true for isNeedBack and 0 for time. A time of 0 makes
		// initChat load the newest page instead of the messages since a given time.
		isNeedBack = intent.getBooleanExtra("isNeedBack", true);
		sessionId = intent.getStringExtra("sessionId");
		msgType = (MessageType) intent.getSerializableExtra("msgType");
		extraObj = intent.getSerializableExtra("obj");
		requestTime = intent.getLongExtra("time", 0);
		initChat();
	}

	/**
	 * 初始化聊天界面（UI）
	 */
	@Override
	protected void initChat() {
		// Without a session id, or without a stored contact for it, the screen closes at once,
		// before any list or adapter is set up.
		if (StrUtil.isEmpty(sessionId)) {
			this.finish();
			return;
		}
		// 获取当前聊天用户联系信息
		otherContact = messageDao.getContact(sessionId);
		if (otherContact != null) {
			otherShopId = otherContact.getwShopId();
			setTitleText(AppUtil.displayName(otherContact.getRemarks(), otherContact.getNickName(), otherContact.getUserName()));

			// Shop items in the more panel are enabled when either side has a shop id.
			if (!TextUtils.isEmpty(otherShopId) || !TextUtils.isEmpty(selfShopId))
				morePanel.setShopEnabled(true);
			else
				morePanel.setShopEnabled(false);
		} else {
			this.finish();
			return;
		}

		// Counters restart at 0 because onNewIntent may reload another session. lastMsgTime
		// receives the stored message count, which updateRefreshState compares with loadedCount.
		loadedCount = 0;
		lastMsgTime = messageDao.getMsgCount(sessionId);
		if (requestTime == 0) {
			messages = (ArrayList<Msg>) messageDao.loadMsgs(sessionId, loadedCount);
			if (messages != null) {
				loadedCount = messages.size();
				// 处理该Msg
				onMsgReceived(messages);
			}
			// 可以下拉刷新
			updateRefreshState(lastMsgTime);
			msgAdapter = new MsgAdapter(MsgActivity.this, messages, otherContact, selfContact);
			listView.setAdapter(msgAdapter);
			listView.setSelection(listView.getCount() - 1);

			if (extraObj != null) {
				sendMessage(msgType, extraObj);
			}
		} else {
			// With a request time, every message since that time is loaded. If 5 of 30 loaded
			// messages are newer, the list opens at row 25, the first of them; 20 or more newer
			// ones open it at row 0.
			final long addNumber = messageDao.countMsgsSince(sessionId, requestTime);
			messages = (ArrayList<Msg>) messageDao.loadMsgsSince(sessionId, requestTime, addNumber);
			if (messages != null) {
				loadedCount = messages.size();
				// 处理该Msg
				onMsgReceived(messages);
			}
			// 可以下拉刷新
			updateRefreshState(lastMsgTime);
			msgAdapter = new MsgAdapter(MsgActivity.this, messages, otherContact, selfContact);
			listView.setAdapter(msgAdapter);

			if (addNumber < 20L)
				listView.setSelection((int) (messages.size() - addNumber));
			else
				listView.setSelection(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Code 0 is a camera photo at morePanel's image uri,
		// 1 a gallery pick, 100 a picked location, and 6 a picked object sent with its own message
		// type.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 0:
				String filePath = ImageUtil.getFilePathFromContentUri(MsgActivity.this, morePanel.getImageUri());
				// The media scan broadcast makes the new photo file known to the media store
				// before it is sent.
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", morePanel.getImageUri()));
				sendImage(filePath);
				break;
			// 相册
			case 1:
				sendImage(ImageUtil.getFilePathFromContentUri(MsgActivity.this, data.getData()));
				break;
			// 位置
			case 100:
				MLocation location = (MLocation) data.getSerializableExtra("obj");
				if (location != null)
					sendMessage(MessageType.CHAT_LOCATION, location);
				break;
			// 选择后一次性发送
			case 6:
				// The picker result may carry no data, and a missing object sends nothing.
				if (data != null) {
					MessageType type = (MessageType) data.getSerializableExtra("msgType");
					Serializable obj = data.getSerializableExtra("obj");
					if (obj != null)
						sendMessage(type, obj);
				}
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
		readIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerListeners();
		inputEdit.addTextChangedListener(this);
		listView.setCanLoadMore(false);
		// messageDao, selfContact and selfShopId must be set before readIntent, because initChat
		// loads messages and checks selfShopId, and sendMessage reads selfContact.
		messageDao = new ContactDao(GGApplication.getInstance());
		selfContact = messageDao.getSelfContact();
		selfShopId = selfContact.getwShopId();
		intent = this.getIntent();
		readIntent();
		// Location is only configured here; stopLocation stops the client if something has started
		// it.
		initLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();

		sessionListener.setCallback((SessionCallback) this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount++;
		// Reconnects to IM if needed, clears the notification and marks the session read. The list
		// entry is written only when its unread count is above 0, so an already read entry is left
		// alone.
		if (!GGApplication.getInstance().isImConnected()) {
			// 未连接服务器则连接服务器
			GGApplication.getInstance().connectIm(this);
		}
		ImSession.clearNotification(this);

		MsgLst msgLst = messageDao.getMsgLst(sessionId);
		if (msgLst != null && msgLst.getUnReadNum() > 0) {
			msgLst.setUnReadNum(0);
			messageDao.updateMsgLst(msgLst);
		}
	}

	@Override
	protected void onPause() {
		// Voice playback stops whenever the screen leaves the foreground.
		super.onPause();
		// 停止播放语音
		AudioPlayer.getInstance().stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterListeners();
		resumeCount = 0;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open face or more panel. Only when neither is showing does it
		// leave, going to the main screen when isNeedBack is false.
		if (facePanel.isShown() || morePanel.isShown()) {
			showFacePanel(false);
			showMorePanel(false);
		} else {
			if (!isNeedBack)
				GGApplication.getInstance().backToMain(this);
			else
				super.onBackAction();
		}
	}

	@Override
	public void onBackAction() {
		if (!isNeedBack)
			GGApplication.getInstance().backToMain(this);
		else
			super.onBackAction();
	}

	@Override
	public void onShowText(String text) {
		showTextToast(text);
	}

	@Override
	public void handlerMsg(Msg msg) {
		// Messages of other sessions are ignored; MsgHandlerTask applies the rest on the UI
		// thread.
		if (sessionId.equals(msg.getSessionId())) {
			runOnUiThread(new MsgHandlerTask(this, msg));
		}
	}
	
	@Override
	public void onRefresh() {
		// Each pull starts a new RefreshTask with the flag set to true.
		new RefreshTask(this, true).execute();
	}

	@Override
	public void handlerSysMsg(Msg msg) {

	}

	@Override
	public void onRecordPressed() {
		recordBtn.setText(resources.getString(R.string.voice_record_btn_pressed_text));
		recordBtn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
	}

	@Override
	public void onRecordNormal() {
		recordBtn.setText(resources.getString(R.string.voice_record_btn_normal_text));
		recordBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
	}

	@Override
	public void onRecordCancel() {
		recordBtn.setText(resources.getString(R.string.voice_record_btn_normal_text));
		recordBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
	}

}
