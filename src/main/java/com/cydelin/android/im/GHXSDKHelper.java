/*
 * Bridges the chat SDK to the app. A registered event listener routes new, offline and command
 * messages, and each incoming message is checked against the local database and the sender's
 * contact record, converted to a local Msg, and passed to SessionMsgHandlerFactory. Unknown
 * senders are first looked up through TXApi and stored as contacts, and a failed lookup is retried
 * later. Outgoing Msg objects become SDK text messages carrying a hex-encoded JSON payload, the
 * reverse of the decoding on receipt. Connection events post broadcasts or toasts on the main
 * thread, account conflict or removal triggers forceLogout, and registered GCallback listeners are
 * notified in registration order.
 */
package com.cydelin.android.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MShopDynamic;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.controller.HXSDKHelper;
import com.cydelin.android.im.entity.EtxBuilder;
import com.cydelin.android.im.entity.MessageEntity;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.im.handle.SessionMsgHandlerFactory;
import com.cydelin.android.im.model.HXSDKModel;
import com.cydelin.android.io.ConvertUtils;
import com.cydelin.android.io.http.ClientCallback;

import java.util.ArrayList;
import java.util.List;

public class GHXSDKHelper extends HXSDKHelper {

	/**
	 * Gap in milliseconds, 3 minutes, after which a received message gets its own time tag;
	 * eMMessageToMsg compares it against the session's latest stored message time.
	 */
	public final static int MSGTAGTIMEINTEVAL = 1000 * 60 * 3;

	/** Pause before a failed sender lookup is tried again. */
	private final static int LOOKUP_RETRY_DELAY = 1000 * 10;

	/**
	 * Listeners notified by callbackMsg and callbackSysMsg in registration order;
	 * registerGCallback keeps each instance at most once.
	 */
	ArrayList<GCallback> callbacks = new ArrayList<GCallback>();

	Object object = new Object();

	@Override
	public synchronized boolean onInit(Context context) {
		super.onInit(context);
		return true;
	}

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected void onConnectionConflict() {
		super.onConnectionConflict();
		BaseApp.logger.w("your hx account be conflicted");
		// Both account-loss events hand a fixed code to forceLogout, which does nothing when
		// BaseApp has no interfaceBridge.
		forceLogout(17000);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		super.onCurrentAccountRemoved();
		BaseApp.logger.w("your hx account be removed");
		forceLogout(17003);
	}

	@Override
	protected void onConnectionConnected() {
		super.onConnectionConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// 发连接成功广播
				appContext.sendBroadcast(new Intent(BaseApp.getInstance()
						.getPackageName() + ".onConnectionDisconnected"));
			}
		});
	}

	@Override
	protected void onConnectionDisconnected(int error) {
		super.onConnectionDisconnected(error);
		// With the network still available the drop is only logged. Without it, a toast and a
		// broadcast are posted to the main looper, since Toast needs a Looper thread.
		if (AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
			BaseApp.logger.e("hx connetction disconnected");
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							BaseApp.getInstance(),
							BaseApp.getInstance().getResources()
									.getString(R.string.toast_network_error),
							Toast.LENGTH_SHORT).show();
					// 发连接断开广播
					appContext.sendBroadcast(new Intent(BaseApp.getInstance()
							.getPackageName() + ".onConnectionDisconnected"));
				}
			});

		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		initEventListener();
	}

	protected EMEventListener eventListener = null;

	/**
	 * Builds the SDK listener and registers it with EMChatManager; each call creates and registers
	 * a new listener and replaces the eventListener field. Events whose data is not of the
	 * expected type are ignored.
	 */
	protected void initEventListener() {

		eventListener = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				switch (event.getEvent()) {
				case EventNewMessage:
					if (event.getData() instanceof EMMessage) {
						EMMessage message = (EMMessage) event.getData();
						handlerNewMessage(message, false);
					}
					break;

				// Offline batches go through the same path as live messages, flagged with
				// isOffline true.
				case EventOfflineMessage:
					if (event.getData() instanceof List) {
						List<EMMessage> messages = (List<EMMessage>) event
								.getData();
						handlerOfflineMessage(messages);
					}
					break;
				case EventNewCMDMessage:
					if (event.getData() instanceof EMMessage) {
						EMMessage message = (EMMessage) event.getData();
						handlerCMDMessage(message);
					}
					break;
				default:
					break;
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected HXSDKModel createModel() {
		return new GHXSDKModel();
	}

	@Override
	public GHXSDKModel getModel() {
		return (GHXSDKModel) hxModel;
	}

	public ArrayList<GCallback> getCallbacks() {
		return callbacks;
	}

	public void registerGCallback(GCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unRegisterGCallback(GCallback callback) {
		callbacks.remove(callback);
	}

	public void callbackMsg(Msg msg) {
		for (GCallback gCallback : callbacks) {
			gCallback.handlerMsg(msg);
		}
	}

	public void callbackSysMsg(Msg msg) {
		for (GCallback gCallback : callbacks) {
			gCallback.handlerSysMsg(msg);
		}
	}

	/**
	 * Skips any message whose id is already stored. Messages from the system session id are
	 * handled directly. A known contact's messages are handled only when its receive flag is 0,
	 * and an unknown sender is looked up through TXApi first.
	 */
	private void handlerNewMessage(final EMMessage emMessage, boolean isOffline) {
		String from = emMessage.getFrom();
		String msgid = emMessage.getMsgId();
		MDao mDao = new MDao(BaseApp.getInstance());
		Msg msg = mDao.findMsg(msgid);
		if (msg == null) {
			BaseApp.logger.i("receive EMMessage:" + emMessage.toString());
			if (SessionType.SYSTEM.getId().equals(from)) {
				hanlderEMMessage(emMessage, isOffline);
			} else {
				MContact mContact = mDao.findMContactByCode(from);
				if (mContact != null) {
					if (mContact.getReceiveFlag() == 0) {
						hanlderEMMessage(emMessage, isOffline);
					}
				} else {
					// The looked-up user is saved as a contact before the message is handled; a
					// null ShopDetail or user leaves the message unhandled, with only a log entry.
					TXApi.searchAccurate(from, new ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							MDao mDao = new MDao(BaseApp.getInstance());
							ShopDetail shopDetail = (ShopDetail) data;
							if (shopDetail == null) {
								BaseApp.logger
										.e("NewMessageBroadcastReceiver search ShopDetail null");
							} else {
								UserInfo userInfo = shopDetail.mobileUserm;
								if (userInfo == null) {
									BaseApp.logger
											.e("NewMessageBroadcastReceiver  search userInfo null");
								} else {
									// Copies the dealer shop's refrenceId onto the user when
									// present, before conversion to a contact.
									if (shopDetail.dealerShop != null) {
										userInfo.setWshopId(shopDetail.dealerShop.refrenceId);
									}
									MContact mContact = userInfo
											.toMContact(null, 0);
									mDao.saveMContact(mContact);
									hanlderEMMessage(emMessage, isOffline);
								}
							}

						}

						@Override
						public void onFailure(String message, Exception e) {
							// Failure and error both rerun the whole handling, including the
							// duplicate check, after a pause, with no retry limit.
							retryNewMessage(emMessage, isOffline);
						}

						@Override
						public void onError(String message, Exception e) {
							retryNewMessage(emMessage, isOffline);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}
					});
				}
			}
		}
	}

	/**
	 * Reruns handlerNewMessage on the main looper after LOOKUP_RETRY_DELAY, 10 seconds.
	 */
	private void retryNewMessage(final EMMessage emMessage, final boolean isOffline) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				handlerNewMessage(emMessage, isOffline);
			}
		}, LOOKUP_RETRY_DELAY);
	}

	private void handlerOfflineMessage(List<EMMessage> messages) {
		for (EMMessage emMessage : messages) {
			handlerNewMessage(emMessage, true);
		}
	}

	/**
	 * Only the command action is read; a match triggers forceLogout with code 17003, the same code
	 * used when the account is removed.
	 */
	private void handlerCMDMessage(EMMessage message) {
		CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
		String aciton = cmdMsgBody.action;
		if (String.valueOf(17003).endsWith(aciton)) {
			forceLogout(17003);
		}
	}

	/**
	 * Messages that fail conversion are dropped here; the rest go to SessionMsgHandlerFactory with
	 * the offline flag.
	 */
	private void hanlderEMMessage(final EMMessage message, boolean isOffline) {
		Msg msg = eMMessageToMsg(message);
		if (msg != null) {
			SessionMsgHandlerFactory.getFactory().handleMessage(msg, isOffline);
		}
	}

	// 将环信消息转换为本地消息，内容为空或解析失败时返回 null
	private Msg eMMessageToMsg(EMMessage message) {
		try {
			Msg msg = new Msg();
			msg.setMsgId(message.getMsgId());
			msg.setSessionId(message.getFrom());// 会话统一用SessionId
			msg.setFromId(message.getFrom());
			msg.setTime(message.getMsgTime());

			long msgtime = message.getMsgTime();
			long latelyMsgTime = new MDao(BaseApp.getInstance())
					.getLatelyMsgTime(msg.getSessionId());
			// Example: with the session's latest stored message at 1,000,000 ms, one arriving at
			// 1,200,000 ms is 200,000 ms later, above 180,000, so its own time becomes the tag;
			// one at 1,100,000 ms gets tag 0.
			if (msgtime - latelyMsgTime > MSGTAGTIMEINTEVAL) {
				msg.setTag_time(msgtime);
			} else {
				msg.setTag_time(0L);
			}

			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				msg.setSessionTypeEnum(SessionType.GROUP);
			} else {
				msg.setSessionTypeEnum(SessionType.NORMAL);
			}

			if (message.direct == EMMessage.Direct.RECEIVE) {
				msg.setDirect(1);
			} else {
				msg.setDirect(0);
			}

			// The payload sits hex-encoded in a string attribute keyed by the R.string.content
			// resource; sendMessage writes it the same way.
			String content = message.getStringAttribute(BaseApp.getInstance()
					.getResources().getString(R.string.content), null);
			if (TextUtils.isEmpty(content)) {
				BaseApp.logger.e("message content is null");
				return null;
			}
			content = ConvertUtils.hexToString(content);
			BaseApp.logger.i("message content is:" + content);
			MessageEntity messageEntity = EtxBuilder.create(content).build();
			if (messageEntity == null) {
				BaseApp.logger.e("messageEntity is null");
				return null;
			}
			MessageType messageType = MessageType.newInstance(messageEntity.t);
			msg.setMessageType(messageType);
			// Some types move the message out of the sender's session. Meet greetings and date
			// messages get the MEET or DATE id as a prefix, and shop news takes the shop id from
			// its payload. Friend requests and order info go to the shared system session, and
			// accepted friend requests go to the FRIENDREQUESTCONFIRM session.
			switch (messageType) {
			case MEET_HI_S:
				msg.setSessionTypeEnum(SessionType.MEET);
				msg.setSessionId(SessionType.MEET.getId() + msg.getSessionId());
				break;
			case DATE_REQUEST:
			case DATE_OPERATION:
			case DATE_REQUEST_PERATION:
				msg.setSessionTypeEnum(SessionType.DATE);
				msg.setSessionId(SessionType.DATE.getId() + msg.getSessionId());
				break;
			case NEWS:
				msg.setSessionTypeEnum(SessionType.SHOP);
				MShopDynamic mShopDynamic = (MShopDynamic) JSON.parseObject(
						messageEntity.o.toString(),
						MessageType.NEWS.getClazz());
				msg.setSessionId(mShopDynamic.getRshopId());
				break;
			case FRIENDS_REQUEST:
			case STORE_ORDERINFO:
				msg.setSessionTypeEnum(SessionType.SYSTEM);
				msg.setSessionId(SessionType.SYSTEM.getId());
				break;
			case FRIENDS_REQUEST_ACCEPT:
				msg.setSessionTypeEnum(SessionType.FRIENDREQUESTCONFIRM);
				msg.setSessionId(SessionType.FRIENDREQUESTCONFIRM.getId());
			default:
				break;
			}

			msg.setAttachstr(messageEntity.o.toString());
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds an SDK text message whose body is the CommonUtils digest and whose attribute carries
	 * the hex-encoded JSON of the Msg. It adds the message to the session's conversation, then
	 * sends it. Only the listener's onSuccess and onFailure are called, each with the original
	 * Msg.
	 */
	public void sendMessage(Msg msg, final UploadListener listener) {
		final String sessionId = msg.getSessionId();
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		String text = CommonUtils.getMessageDigest(msg);
		TextMessageBody txtBody = new TextMessageBody(text);
		message.addBody(txtBody);
		MessageEntity messageEntity = EtxBuilder.create(msg).build();
		String content = ConvertUtils.stringToHex(messageEntity.toJsonString());
		message.setAttribute(BaseApp.getInstance().getResources()
				.getString(R.string.content), content);
		message.setReceipt(sessionId);
		EMChatManager.getInstance().getConversation(sessionId)
				.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				listener.onSuccess(msg);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String description) {
				listener.onFailure(msg);
			}
		});
	}

	/**
	 * Delegates to the app's interfaceBridge, if set; otherwise the call has no effect.
	 */
	public void forceLogout(int code) {
		if (BaseApp.getInstance().interfaceBridge != null) {
			BaseApp.getInstance().interfaceBridge.forceLogout(code);
		}
	}
}
