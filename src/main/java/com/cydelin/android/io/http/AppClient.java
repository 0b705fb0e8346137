/*
 * Static entry points for HTTP calls over one shared AsyncHttpClient. Most get and post overloads
 * set the client-wide timeout to 30 seconds before sending. The post overload that takes a timeout
 * sets it through a thread-local instead, and the overridden newAsyncHttpRequest reads it.
 * getHttpClient returns a separate blocking DefaultHttpClient each time.
 */
package com.cydelin.android.io.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AppClient{

    /**
     * Holds a per-call timeout in milliseconds. It is set only inside the timeout post and read by
     * newAsyncHttpRequest on the same thread, so this relies on client.post building the request
     * before the finally clears the value.
     */
    private static final ThreadLocal<Integer> requestTimeout = new ThreadLocal<Integer>();

    // each request gets a context of its own over the shared one: with one shared context, two
    // requests at once read each other's connection from it, and one fails as the other ends
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            Integer timeout = requestTimeout.get();
            // With no thread-local value, the request keeps the client-wide timeouts.
            if (timeout != null) {
                // The connection and socket timeouts are written to this request's own params, so
                // other requests keep the client default.
                HttpConnectionParams.setConnectionTimeout(uriRequest.getParams(), timeout);
                HttpConnectionParams.setSoTimeout(uriRequest.getParams(), timeout);
            }
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Used only by getHttpClient; the async paths pass the literal 30*1000 to setTimeout.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final int SO_TIMEOUT = 30*1000;

    public static RequestHandle get(String url, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler) {
        // setTimeout changes the shared client for every later request, so each overload sets it
        // again before sending.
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
        // The parameter shadows the static TIMEOUT field. For example, post(url, p, h, 5000) gives
        // this request 5-second connect and socket timeouts and leaves the shared 30-second
        // setting alone.
        requestTimeout.set(TIMEOUT);
        try {
            return client.post(url, params, responseHandler);
        } finally {
            // Cleared in finally so a later plain request on this thread doesn't pick up the
            // custom timeout, even if post throws.
            requestTimeout.remove();
        }
    }

    public static RequestHandle post(Context context, String url, RequestParams params,
                               AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30*1000);
        return client.post(context, url, params, responseHandler);
    }

    /**
     * Download variant: the response goes to a file handler.
     */
    public static RequestHandle get(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler){
        client.setTimeout(30*1000);
        return client.get(url,fileAsyncHttpResponseHandler);
    }

    public static HttpClient getHttpClient() {
        // A new client per call, sharing no connections or timeouts with the async client.
        HttpClient ret = new DefaultHttpClient();
        HttpParams httpParams = ret.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        return ret;
    }

}
