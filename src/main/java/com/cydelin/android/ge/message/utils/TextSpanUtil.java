package com.cydelin.android.ge.message.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Spans for shown text: links in chat messages and a coloured keyword.
 */
public class TextSpanUtil {

	/**
	 * Makes the web addresses and phone numbers in the text the view already holds tappable.
	 */
	public static void msgTextSpan(Context context, TextView textView) {
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
	}

	/**
	 * Shows text with every occurrence of keyword in the given colour.
	 */
	public static void setTextColorTextView(TextView textView, String text, String keyword, int color) {
		if (text == null) {
			return;
		}
		SpannableString span = new SpannableString(text);
		if (keyword != null && keyword.length() > 0) {
			int start = text.indexOf(keyword);
			while (start >= 0) {
				span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(keyword, start + keyword.length());
			}
		}
		textView.setText(span);
	}
}
