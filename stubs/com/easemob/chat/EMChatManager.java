// Stand-in for the Easemob chat SDK, which no registry serves: the chat service lives in memory.
// A message sent to the user logged in here arrives at once as a new-message event; a message to
// anyone else waits in that user's mailbox and arrives as offline messages when that user logs in
// here. The app's back end sends through sendFromServer. Every sent message also stays in
// getSentMessages. Callbacks and events come on the main thread, events only once the app has
// called EMChat.setAppInited. The last login stays in the app's preferences until logout, so a
// new start is logged in again.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final int ERROR_INVALID_USER = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;
	private static final int ERROR_NO_RECEIPT = 3;

	private static final String PREFS = "easemob", LAST_USER = "lastUser";

	private static EMChatManager instance = new EMChatManager();

	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, List<EMMessage>> mailboxes = new HashMap<String, List<EMMessage>>();
	private final List<EMMessage> sent = new ArrayList<EMMessage>();
	private final List<EMNotifierEvent> held = new ArrayList<EMNotifierEvent>();
	private boolean appInited;
	private String user;
	private SharedPreferences prefs;

	public static EMChatManager getInstance() {
		return instance;
	}

	static void reset(Context context) {
		instance = new EMChatManager();
		instance.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		instance.user = instance.prefs.getString(LAST_USER, null);
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private void fail(final EMCallBack callback, final int code, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onError(code, message);
			}
		});
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void login(final String username, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			fail(callback, ERROR_INVALID_USER, "no user name");
			return;
		}
		user = username;
		if (prefs != null) {
			prefs.edit().putString(LAST_USER, username).apply();
		}
		final List<EMMessage> waiting = mailboxes.remove(username);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
				for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
					listener.onConnected();
				}
			}
		});
		if (waiting != null) {
			dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, waiting));
		}
	}

	public void logout(final EMCallBack callback) {
		user = null;
		if (prefs != null) {
			prefs.edit().remove(LAST_USER).apply();
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public EMConversation getConversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message, final EMCallBack callback) {
		if (user == null) {
			fail(callback, ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (message.to == null) {
			fail(callback, ERROR_NO_RECEIPT, "no receipt");
			return;
		}
		message.from = user;
		sent.add(message);
		deliver(message);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	private void deliver(EMMessage message) {
		EMMessage received = message.receivedCopy();
		if (message.to.equals(user)) {
			dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
		} else {
			List<EMMessage> mailbox = mailboxes.get(message.to);
			if (mailbox == null) {
				mailbox = new ArrayList<EMMessage>();
				mailboxes.put(message.to, mailbox);
			}
			mailbox.add(received);
		}
	}

	/**
	 * The chat server's own side, which the app's back end uses: a message in any account's name
	 * (the system's "admin" too) to a user, delivered like one that user's contact sent.
	 */
	public static void sendFromServer(String from, String to, Map<String, String> attributes) {
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.from = from;
		message.to = to;
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			message.setAttribute(attribute.getKey(), attribute.getValue());
		}
		post(new Runnable() {
			@Override
			public void run() {
				instance.deliver(message);
			}
		});
	}

	/** Every message sent through this service, oldest first. */
	public List<EMMessage> getSentMessages() {
		return new ArrayList<EMMessage>(sent);
	}

	void setAppInited() {
		post(new Runnable() {
			@Override
			public void run() {
				appInited = true;
				List<EMNotifierEvent> events = new ArrayList<EMNotifierEvent>(held);
				held.clear();
				for (EMNotifierEvent event : events) {
					notifyListeners(event);
				}
			}
		});
	}

	private void dispatch(final EMNotifierEvent event) {
		post(new Runnable() {
			@Override
			public void run() {
				if (appInited) {
					notifyListeners(event);
				} else {
					held.add(event);
				}
			}
		});
	}

	private void notifyListeners(EMNotifierEvent event) {
		for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
			listener.onEvent(event);
		}
	}
}
