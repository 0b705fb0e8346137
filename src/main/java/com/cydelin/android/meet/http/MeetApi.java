/*
 * Wraps the meet-related HTTP endpoints. Each public method builds a parameter map that includes
 * the current user id, converts it to RequestParams through ParameterUtils with a key string, and
 * posts it asynchronously with AppClient to a path appended to GG_BASE_HTTP_API. Each response
 * handler parses the body with fastjson and reports through the caller's ClientCallback: onSuccess
 * when the code is 121000, onError with the server message for any other code, and onFailure with
 * a fixed retry-later message when the body is not valid JSON or the request fails. Results arrive
 * later on the callback, never as return values.
 */
package com.cydelin.android.meet.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydelin.android.ge.entity.MMeet;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.meet.http.bean.MeetListResponse;
import com.cydelin.android.meet.http.bean.MeetResponse;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 偶遇接口
 *
 * @Package com.cydelin.android.meet.http
 */
public class MeetApi {

    /**
     * Resolves an endpoint path against the base address held by the application singleton.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return getAbsoluteUrl(GGApplication.getInstance().GG_BASE_HTTP_API, relativeUrl);
    }

    /**
     * Plain string concatenation, so the relative path must begin with "/" and the base must not
     * end with one, or the URL gets a doubled or missing slash.
     */
    private static String getAbsoluteUrl(String baseUrl, String relativeUrl) {
        String url = baseUrl + relativeUrl;
        return url;
    }

    /**
     * 添加偶遇信息
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void addMeet(double longitude, double latitude, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", GGApplication.getInstance().getUserId_2());
        // Coordinates are sent as decimal strings, e.g. 116.4 becomes "116.4".
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/meet/addStranger"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i("addMeet:" + new String(responseBody));
                    // The add endpoint's body is parsed as a MeetListResponse, and the whole
                    // response object is handed to onSuccess.
                    MeetListResponse result = JSON.parseObject(new String(responseBody), MeetListResponse.class);
                    // Only code 121000 counts as success. Any other code goes to onError with the
                    // server's message, even though the HTTP request itself succeeded.
                    if (result.getCode() == 121000) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result.getMessage(), null);
                    }
                } catch (JSONException e) {
                    // Malformed JSON becomes onFailure with the parse exception attached, whereas
                    // transport failures below pass null.
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                // Reached for connection errors and non-2xx statuses. The status and error are
                // dropped, and the callback gets a fixed message with a null throwable.
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取偶遇列表
     *
     * @param longitude   经度
     * @param latitude    纬度
     * @param requestInfo 请求参数 其中：gender过滤性别 1男 2女 查询全部时不传此参数，radius查询距离 单位为公里
     * @param currentPage 页码 1开始
     */
    public static void loadMeetList(double longitude, double latitude, HashMap<String, Object> requestInfo, int currentPage, final ClientCallback callback) {
        // The caller's map is shallow-cloned so that the user id, coordinates and page added below
        // never leak into it, and it can be reused for the next page. Keys put here overwrite any
        // entries of the same name in requestInfo. requestInfo must not be null.
        HashMap<String, Object> map = (HashMap<String, Object>) requestInfo.clone();
        map.put("userId", GGApplication.getInstance().getUserId_2());
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        // Pages start at 1, per the method's doc; the number is sent as a string.
        map.put("currentPage", String.valueOf(currentPage));
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/meet/findStrangers"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i("loadMeetList:" + new String(responseBody));
                    // Callers receive the full MeetListResponse and read the list from it
                    // themselves.
                    MeetListResponse result = JSON.parseObject(new String(responseBody), MeetListResponse.class);
                    if (result.getCode() == 121000) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取最新一条偶遇信息
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void getMeet(double longitude, double latitude, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", GGApplication.getInstance().getUserId_2());
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/meet/getStranger"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i("getMeet:" + new String(responseBody));
                    // Unlike the list calls, this parses a MeetResponse and passes only
                    // result.getObject() to onSuccess, not the wrapper.
                    MeetResponse result = JSON.parseObject(new String(responseBody), MeetResponse.class);
                    if (result.getCode() == 121000) {
                        callback.onSuccess(result.getObject());
                    } else {
                        callback.onError(result.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 清除偶遇信息
     */
    public static void clearMeet(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/meet/clearStranger"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i("clearMeet:" + new String(responseBody));
                    // CustomResponse is enough here because only the code and the message are
                    // read.
                    CustomResponse result = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (result.getCode() == 121000) {
                        // Clearing returns no payload, so success delivers an empty string rather
                        // than the parsed response.
                        callback.onSuccess("");
                    } else {
                        callback.onError(result.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 发送偶遇消息
     *
     * @param meet    经纬度
     */
    public static void sendHI(ArrayList<String> friends, MMeet meet, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The whole friend list is sent as one JSON array string, such as ["u1","u2"], under a
        // single "friends" parameter rather than as repeated parameters.
        String jsonstr = JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue);
        map.put("friends", jsonstr);
        map.put("hiMsg", meet.c);
        // The coordinates are put as they are held on the MMeet object, without the String.valueOf
        // conversion the other methods apply.
        map.put("longitude", meet.longitude);
        map.put("latitude", meet.latitude);
        map.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/friends/execute"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // This method logs at debug level and before the try block, while the others log
                // at info level inside it.
                GGApplication.logger.d("sendHI:" + new String(responseBody));
                try {
                    CustomResponse result = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (result.getCode() == 121000) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                // Only this failure handler prints the error's stack trace, and it still passes
                // null, not the error, to the callback.
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }
}
