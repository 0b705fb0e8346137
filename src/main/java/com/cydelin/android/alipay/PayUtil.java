/*
 * Runs an Alipay payment off the UI thread and reports the outcome on the thread that created the
 * shared instance. pay() starts a worker thread that blocks in PayTask.pay, then packs the raw
 * result string and the order query URL into a PayInfo and sends it to mPayHandler. The handler
 * reads the result status: on success it opens the query URL in a web view and finishes the
 * current activity, and otherwise it only shows a toast. mContext is shared by both threads and is
 * replaced whenever getInstance receives a non-null activity, so the latest caller's activity gets
 * the result.
 */
package com.cydelin.android.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cydelin.android.webview.AbstractWebViewActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.AlipayObject;

public class PayUtil {
    /**
     * Single process-wide instance, created lazily by getInstance.
     */
    private static PayUtil instance;

    private Activity mContext;

    /**
     * Message code that tells mPayHandler the message carries a PayInfo.
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * results reach that thread and not the worker.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayInfo payInfo = (PayInfo) msg.obj;
                    PayResult payResult = new PayResult(payInfo.result);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        //支付后跳转到订单查询页面
                        GGApplication.getInstance().previewWebView(mContext, payInfo.query_url, false, null);
                        ((AbstractWebViewActivity) mContext).finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * A null context is stored on the first call but ignored on later calls, which keep the
     * previous activity.
     */
    public static PayUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new PayUtil(context);
        } else if (context != null) {
            // 使用当前调用的Activity，避免沿用已结束的Activity
            instance.mContext = context;
        }
        return instance;
    }

    private PayUtil(Activity context) {
        mContext = context;
    }

    /**
     * obj.payInfo is the signed order string passed to PayTask, and obj.query_url is where the
     * user is sent after a "9000" result.
     */
    public void pay(final AlipayObject obj) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(obj.payInfo);

                PayInfo mPayInfo =new PayInfo();
                mPayInfo.result=result;
                mPayInfo.query_url=obj.query_url;

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = mPayInfo;
                mPayHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Carries the raw SDK result together with its query URL, so the handler can act on both
     * without reading shared fields.
     */
    private class PayInfo {
        public String result;
        public String query_url;
    }
}
