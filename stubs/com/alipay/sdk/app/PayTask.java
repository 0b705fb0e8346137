// Stand-in for the Alipay payment SDK, which no registry serves: no payment can be made here, so
// every order answers unpaid, status 6001 (the payment was not completed), in Alipay's result form
// resultStatus={...};memo={...};result={...}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={unpaid: no payment service in this build};result={}";
	}
}
