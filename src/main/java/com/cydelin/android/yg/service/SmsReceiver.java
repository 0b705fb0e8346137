package com.cydelin.android.yg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by the screens that wait for an SMS code (SMS_RECEIVED): finds the verification code
 * in an incoming message and hands it to the screen's handler as msg.obj.
 */
public class SmsReceiver extends BroadcastReceiver {

	/** The first run of 4 to 8 digits that stands alone. */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private final Handler handler;

	public SmsReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null) {
				body.append(message.getMessageBody());
			}
		}
		// Only a message that speaks of a verification code is read.
		if (body.indexOf("验证码") < 0) {
			return;
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			handler.obtainMessage(0, matcher.group(1)).sendToTarget();
		}
	}
}
