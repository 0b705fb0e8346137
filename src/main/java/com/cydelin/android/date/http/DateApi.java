/*
 * Wraps the date endpoints of the HTTP API. Each public method fills a parameter map, turns it
 * into RequestParams through ParameterUtils, and posts it with AppClient to a path under
 * /common/explore/date joined to the application's base URL. Every response handler follows one
 * pattern. A transport failure reaches callback.onFailure with a fixed network-error message and a
 * null throwable. A body that fails JSON parsing reaches onFailure with the JSONException. A
 * parsed code other than 121000 reaches onError with the server's message, and only code 121000
 * reaches onSuccess. The current user's id comes from GGApplication.getUserId_2, except in
 * dateOperation, where the caller supplies every id.
 */
package com.cydelin.android.date.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydelin.android.date.entity.Engagement;
import com.cydelin.android.date.http.bean.EngagementListResponse;
import com.cydelin.android.date.http.bean.EngagementResponse;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class DateApi {

    /**
     * Joins GG_BASE_HTTP_API and the path by plain concatenation, adding no separator. Every path
     * here starts with "/", so base B and "/common/explore/date/load" give B followed by
     * "/common/explore/date/load".
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return getAbsoluteUrl(GGApplication.getInstance().GG_BASE_HTTP_API, relativeUrl);
    }

    private static String getAbsoluteUrl(String baseUrl, String relativeUrl) {
        final String url = baseUrl + relativeUrl;
        return url;
    }


    /**
     * 首页数据
     * @param condition 过滤的条件
     */
    public static void dateIndex(double longitude, double latitude, HashMap<String, Object> condition, final int currentPage, final ClientCallback callback) {
        // Works on a clone so that the keys added below do not change the caller's filter map; the
        // clone is shallow, so value objects are shared.
        final HashMap<String, Object> mapParams = (HashMap<String, Object>) condition.clone();
        // This test must come before any fixed key is added, because after that the map is never
        // empty. An empty filter map sends no isCondition, while a map with one filter entry sends
        // isCondition=true.
        if(mapParams.size() > 0){
            mapParams.put("isCondition", true);
        }
        mapParams.put("participantId", GGApplication.getInstance().getUserId_2());
        // The coordinates are sent as strings, while currentPage stays an Integer.
        mapParams.put("longitude", String.valueOf(longitude));
        mapParams.put("latitude", String.valueOf(latitude));
        mapParams.put("currentPage", currentPage);
        // Every method in this class passes the map together with the same second argument to
        // getRequestParams.
        final RequestParams params = ParameterUtils.getRequestParams(mapParams, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/index"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                // The status, body and throwable are dropped; the callback gets only the fixed
                // message and null.
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("dateIndex:" + new String(bytes));
                    EngagementListResponse engagementListResponse = JSON.parseObject(new String(bytes), EngagementListResponse.class);
                    // Unlike dateLaunch and dateLoad, this hands the whole list response to
                    // onSuccess, not a payload object taken from it.
                    if (engagementListResponse.getCode() == 121000) {
                        callback.onSuccess(engagementListResponse);
                    } else {
                        callback.onError(engagementListResponse.getMessage(), null);
                    }
                } catch (JSONException e)
                {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }

    /**
     * 发起约会邀请
     */
    public static void dateLaunch(Engagement engagement, ArrayList<String> userIds, final ClientCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("initiatorId", GGApplication.getInstance().getUserId_2());
        map.put("meetTime", engagement.meetTime);
        map.put("aboutLang", engagement.aboutLang);
        map.put("privacy", engagement.privacy);
        map.put("code", engagement.code);
        // gpsX goes out as longitude and gpsY as latitude. The engagement's state, refrenceId,
        // createTime and updateTime are not sent.
        map.put("longitude", engagement.gpsX);
        map.put("latitude", engagement.gpsY);
        map.put("provinceName", engagement.provinceName);
        map.put("cityName", engagement.cityName);
        map.put("areaName", engagement.areaName);
        map.put("address", engagement.address);
        // userIds is sent only for PRIVACY_ALTFRIEND, serialized as a JSON array string. For the
        // other privacy values the list is never read.
        if (engagement.privacy == Engagement.PRIVACY_ALTFRIEND) {
            map.put("userIds", JSON.toJSONString(userIds, SerializerFeature.WriteMapNullValue));
        }

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/launch"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] bytes) {
                try {
                    GGApplication.logger.i("dateLaunch:" + new String(bytes));
                    EngagementResponse engagementResponse = JSON.parseObject(new String(bytes), EngagementResponse.class);
                    if (engagementResponse.getCode() == 121000) {
                        // Passes only the payload from getObject, not the response wrapper.
                        callback.onSuccess(engagementResponse.getObject());
                    } else {
                        callback.onError(engagementResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });
    }


    /**
     * 邀请约会
     */
    public static void dateInvitation(final int currentPage, final ClientCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Sends the current user as initiatorId, while datePartake sends the same id as
        // participantId.
        map.put("initiatorId", GGApplication.getInstance().getUserId_2());
        map.put("currentPage", currentPage);
        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/invitation"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("dateIvitation:" + new String(bytes));
                    EngagementListResponse engagementResponse = JSON.parseObject(new String(bytes), EngagementListResponse.class);
                    if (engagementResponse.getCode() == 121000) {
                        // As in dateIndex, the whole EngagementListResponse goes to the callback,
                        // so paging data travels with it.
                        callback.onSuccess(engagementResponse);
                    } else {
                        callback.onError(engagementResponse.getMessage(), null);
                    }
                } catch (JSONException e)
                {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }

    /**
     * 我参与的
     */
    public static void datePartake(int currentPage, final ClientCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Requests the page given by currentPage with the current user as participantId; responses
        // are handled as in dateInvitation.
        map.put("participantId", GGApplication.getInstance().getUserId_2());
        map.put("currentPage", currentPage);

        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/partake"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("datePartake:" + new String(bytes));
                    EngagementListResponse engagementResponse = JSON.parseObject(new String(bytes), EngagementListResponse.class);
                    if (engagementResponse.getCode() == 121000) {
                        callback.onSuccess(engagementResponse);
                    } else {
                        callback.onError(engagementResponse.getMessage(), null);
                    }
                } catch (JSONException e)
                {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }

    /**
     * 邀请活动操作
     */
    public static void dateOperation(final String refrenceId, final String initiatorId, final String participantId,
                                     final int state, final ClientCallback callback) {
        // All three ids come from the caller, so the current user need not be either side. state
        // is forwarded exactly as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("initiatorId", initiatorId);
        map.put("participantId", participantId);
        map.put("refrenceId", refrenceId);
        map.put("state", state);
        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/operation"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("dateOperation:" + new String(bytes));
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        // Success carries no data: onSuccess receives an empty string.
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e)
                {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }


    /**
     * 取消约会
     */
    public static void dateClose(final String refrenceId, final ClientCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // initiatorId is always the current user; only refrenceId comes from the caller.
        map.put("initiatorId", GGApplication.getInstance().getUserId_2());
        map.put("refrenceId", refrenceId);
        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/close"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("dateClose:" + new String(bytes));
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e)
                {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }

    /**
     * 约会明细
     * @param refrenceId 活动ID
     */
    public static void dateLoad(String refrenceId, final ClientCallback callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Sends the current user as participantId together with the requested refrenceId.
        map.put("participantId", GGApplication.getInstance().getUserId_2());
        map.put("refrenceId", refrenceId);
        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/explore/date/load"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    GGApplication.logger.i("dateLoad:" + new String(bytes));
                    EngagementResponse engagementResponse = JSON.parseObject(new String(bytes), EngagementResponse.class);
                    if (engagementResponse.getCode() == 121000) {
                        // As in dateLaunch, onSuccess receives only the payload from getObject.
                        callback.onSuccess(engagementResponse.getObject());
                    } else {
                        callback.onError(engagementResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });

    }
}
