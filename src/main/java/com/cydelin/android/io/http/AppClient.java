package com.cydelin.android.io.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppClient{

    private static AsyncHttpClient client = new AsyncHttpClient();

    private static final int TIMEOUT = 30 * 1000;
    private static final int SO_TIMEOUT = 30*1000;

    public static RequestHandle get(String url, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30*1000);
        return client.get(url, params, responseHandler);
    }

    public static RequestHandle get(Context context, String url, RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30*1000);
        return client.get(context, url, params,responseHandler);
    }

    public static RequestHandle post(String url, RequestParams params,
                               AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30*1000);
        return client.post(url, params, responseHandler);
    }

    public static RequestHandle post(String url, RequestParams params,
                               AsyncHttpResponseHandler responseHandler, int TIMEOUT) {
        client.setTimeout(TIMEOUT);
        return client.post(url, params, responseHandler);
    }

    public static RequestHandle post(Context context, String url, RequestParams params,
                               AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30*1000);
        return client.post(context, url, params, responseHandler);
    }

    public static RequestHandle get(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler){
        client.setTimeout(30*1000);
        return client.get(url,fileAsyncHttpResponseHandler);
    }

    public static HttpClient getHttpClient() {
        HttpClient ret = new DefaultHttpClient();
        HttpParams httpParams = ret.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        return ret;
    }

}
