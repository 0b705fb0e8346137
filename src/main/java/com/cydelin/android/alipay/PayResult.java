/*
 * Splits the raw pay result string into its resultStatus and result values; each is null when the
 * string is null or lacks that key.
 */
package com.cydelin.android.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string PayTask.pay returns, read into its parts: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String rawResult, String key) {
		if (rawResult == null) {
			return null;
		}
		// The key must begin the string or follow a semicolon, so for
		// "resultStatus={9000};result={ok}" the key result yields "ok".
		Matcher matcher = Pattern.compile("(^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(rawResult);
		return matcher.find() ? matcher.group(2) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
