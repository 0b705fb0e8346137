/*
 * Static client for the app's HTTP backend, plus builders for page URLs that embed the current
 * user id, device id or picture size taken from BaseApp. Most request methods put their fields in
 * a map, turn it into request parameters with ParameterUtils, and post it asynchronously through
 * AppClient. The reply body is parsed with fastjson into a response bean, then routed to the
 * ClientCallback: code 121000 goes to onSuccess, any other code goes to onError with the server
 * message, and parse or transport errors go to onFailure. Avatar and chat uploads instead build
 * multipart posts and run them synchronously on a worker thread or a task pool. They report back
 * through a Handler or through BaseApp's uploadListeners, and chat uploads also save the Msg
 * through MDao.
 */
package com.cydelin.android.ge.http;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.CustomMultiPartEntity;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.ge.http.bean.AddressResponse;
import com.cydelin.android.ge.http.bean.CollectMessageResponse;
import com.cydelin.android.ge.http.bean.CollectProductResponse;
import com.cydelin.android.ge.http.bean.ContactRequestPojo;
import com.cydelin.android.ge.http.bean.ContactResponse;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.ge.http.bean.ProductDetailResponse;
import com.cydelin.android.ge.http.bean.ShopDetailResponse;
import com.cydelin.android.ge.http.bean.UserInfoListResultResponse;
import com.cydelin.android.ge.http.bean.UserInfoResponse;
import com.cydelin.android.ge.http.bean.VersionResponse;
import com.cydelin.android.ge.http.bean.WShopCategoryResponse;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.ge.wshop.ui.SearchProductListActivity;
import com.cydelin.android.im.UploadListener;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.utils.StrUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * 请求接口调用
 */
public class TXApi {


    /**
     * 拼凑出绝对的API路径
     *
     * @param relativeUrl api相对路径
     * @return api绝对路径
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        // Every endpoint in this class passes through here, so changing the base address in
        // BaseApp moves all calls at once.
        return getAbsoluteUrl(BaseApp.getInstance().GG_BASE_HTTP_API, relativeUrl);
    }

    /**
     * Joins the two strings as they are, adding or removing no slash. Relative paths here start
     * with "/", so a base ending in "/api" plus "/common/x" gives "/api/common/x".
     */
    private static String getAbsoluteUrl(String baseUrl, String relativeUrl) {
        String url = baseUrl + relativeUrl;
        return url;
    }

    /**
     * 获取原生微生活店铺url
     */
    public static String getMicroShopNativeURL(String wShopId) {
        // On Android File.separator is "/", so this yields
        // ".../wshop/shop/{wShopId}/{userId}?isNative=true&picSize={size}". The user id and
        // picture size are read from BaseApp each time the method is called.
        return getAbsoluteUrl("/wshop/shop") + File.separator + wShopId + File.separator
                + BaseApp.getInstance().getUserId_2() + "?isNative=true&picSize=" + BaseApp.getInstance().getPicSize();
    }

    /**
     * 获取店铺上新url
     */
    public static String getShopNewsURL(String wShopId) {
        // Same query as getShopNewsNativeURL except for isNative=false. Parameter order is
        // wshopId, userId, isNative, then picSize.
        String url = getAbsoluteUrl("/wshop/helper/wshop/viewNewsList") + "?wshopId=" + wShopId + "&userId="
                + BaseApp.getInstance().getUserId_2() + "&isNative=false" + "&picSize=" + BaseApp.getInstance().getPicSize();
        return url;
    }

    /**
     * 获取原生微生活店铺上新url
     */
    public static String getShopNewsNativeURL(String wShopId) {
        // Differs from getShopNewsURL only in isNative=true. Keep the two in step when adding
        // query fields.
        String url = getAbsoluteUrl("/wshop/helper/wshop/viewNewsList") + "?wshopId=" + wShopId + "&userId="
                + BaseApp.getInstance().getUserId_2() + "&isNative=true&picSize=" + BaseApp.getInstance().getPicSize();
        return url;
    }

    /**
     * 获取订单明细url
     */
    public static String getMyOrderDetailURL(String orderId) {
        // Identifies the buyer by the current user id and also sends the device UUID from BaseApp
        // as deviceToken next to the order id.
        String baseUrl = getAbsoluteUrl("/wshop/order/detail") + "?buyUserId=" +
                BaseApp.getInstance().getUserId_2() + "&orderId=" + orderId
                + "&deviceToken=" + BaseApp.getInstance().getDeviceUuid();
        return baseUrl;
    }

    /**
     * 获取购物车url
     */
    public static String getShopCartURL() {
        // Only the buyer id is appended, so the cart page is picked by the current user alone.
        String url = getAbsoluteUrl("/wshop/shoping_cart") + "?buyUserId=" + BaseApp.getInstance().getUserId_2();
        return url;
    }

    /**
     * 上传崩溃信息
     *
     * @param logFile  上传文件
     * @param callback 回调
     */
    public static void uploadCrashReport(String appPack, String appVersion, String appVername, final File logFile, final ClientCallback callback) {
        // With no network, the failure reaches the callback synchronously on the caller's thread
        // and nothing is sent.
        if (!AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
            callback.onFailure("无法连接网络", null);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three app fields go in as given, by the same names as the parameters,
                    // and the log file is added separately below.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("appPack", appPack);
                    map.put("appVersion", appVersion);
                    map.put("appVername", appVername);
                    // ParameterUtils turns the plain map and the fixed key argument into the
                    // RequestParams that AppClient posts; the other form methods in this class use
                    // the same pattern.
                    RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
                    // RequestParams.put(String, File) throws FileNotFoundException when the file
                    // does not exist. The catch at the bottom then takes over and nothing is
                    // posted.
                    params.put("file", logFile);
                    AppClient.post(TXApi.getAbsoluteUrl("/console/soft/crashReport"), params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            try {
                                // The body is decoded with the platform default charset, which is
                                // UTF-8 on Android, before fastjson maps it onto CustomResponse.
                                CustomResponse crashResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                                // 121000 is the only code this method treats as success; any other
                                // code goes to onError with the server's message.
                                if (crashResponse.getCode() == 121000) {
                                    callback.onSuccess(crashResponse);
                                } else {
                                    callback.onError(crashResponse.getMessage(), null);
                                }
                            } catch (JSONException e) {
                                callback.onFailure("服务器异常，请稍后再试", e);
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // Transport failures get a fixed "network error, try later" message,
                            // and the throwable is printed rather than passed on.
                            throwable.printStackTrace();
                            callback.onFailure("网络异常，请稍后再试", null);
                        }
                    });
                } catch (FileNotFoundException e) {
                    // A missing log file is only printed here; the callback gets no call on this
                    // path.
                    e.printStackTrace();
                }
            }
        }).run(); // on the caller's thread: the response handler needs its looper
    }

    //=================公共接口==========================


    /**
     * 获取版本号
     *
     * @param callback 回调
     */
    public static void getVersionInfo(final ClientCallback callback) {
        // The only field is the app's package name, so the server answers for whichever package
        // this build is installed as.
        Map<String, Object> map = new HashMap<String, Object>();
        String packageName = BaseApp.getInstance().getPackageName();
        map.put("appPack", packageName);
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/version/upgrade"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes);
                    // The raw reply is logged at debug level before parsing, which helps when the
                    // bean and the JSON drift apart.
                    BaseApp.logger.d("VersionInfo:" + response);
                    VersionResponse versionResponse = JSON.parseObject(response, VersionResponse.class);
                    if (versionResponse.getCode() == 121000) {
                        // Only a non-null version object is saved, so info stored by an earlier
                        // call stays in place when the server returns none.
                        if (versionResponse.getObject() != null) {
                            // The object is serialized back to a JSON string and stored through
                            // SettingHelper under the key "versioninfo", where other code can read
                            // it without another request.
                            SettingHelper.setEditor(BaseApp.getInstance(), "versioninfo", JSON.toJSONString(versionResponse.getObject()));
                        }
                        // The callback receives the version object itself, which can be null even
                        // on a success code.
                        callback.onSuccess(versionResponse.getObject());
                    } else {
                        callback.onError(versionResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 子app(如：微生活)权限验证接口
     */
    public static void getMicroAppAuth(String userCode, int appCode, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // String.valueOf on the String userCode turns a null value into the text "null" rather
        // than leaving the field out.
        map.put("userCode", String.valueOf(userCode));
        map.put("appCode", String.valueOf(appCode));
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/app/power/verify"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    BaseApp.logger.i("getMicroAppAuth:" + new String(bytes));
                    CustomResponse authResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (authResponse.getCode() == 121000) {
                        // On success the raw body text is passed on, not the parsed bean, so the
                        // caller has to parse it again to read more than the code.
                        callback.onSuccess(new String(bytes));
                    } else {
                        callback.onError(authResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });
    }

    //===================用户接口模块===============================

    /**
     * 添加好友
     *
     * @param friends  手机号数组
     * @param callback 回调
     */
    public static void executeFriends(ArrayList<String> friends, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The phone number list is sent as one form field holding a JSON array, so ["a","b"]
        // arrives as that text; WriteMapNullValue keeps null entries in the output.
        map.put("friends", JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue));
        // The current user's id from BaseApp marks whose friend list is changed.
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/friends/execute"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.d("executeFriends:" + new String(bytes));
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 同意加好友
     *
     * @param uid      用户id
     * @param callback 回调
     */
    public static void confirmFriendInvite(String uid, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The current user is sent as friendId and the inviter's id as userId. Keep this order,
        // because the fields name the invite's parties from the inviter's side.
        map.put("friendId", BaseApp.getInstance().getUserId_2());
        map.put("userId", uid);
        // acceptState is always "1" here, so this call only accepts and has no decline path.
        map.put("acceptState", "1");

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/confirmFriendInvite"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    BaseApp.logger.d("confirmFriendInvite:" + new String(bytes));
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    /**
     * 用户头像上传
     *
     * @param headIcon 头像文件
     * @param callback 回调
     */
    public static void modifyUserPhoto(final String headIcon, final ClientCallback callback) {
        // Without a network the failure is reported straight away on the caller's thread and no
        // worker is started.
        if (!AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
            callback.onFailure("无法连接网络", null);
            return;
        }
        // 通过Handler更新UI
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // The worker sends what 0 on success and what 1 with a message for each failure.
                // The branch for 2 routes to onError, but this method's worker does not send it.
                switch (msg.what) {
                    case 0:
                        callback.onSuccess(null);
                        break;
                    case 1:
                        String message = (String) msg.obj;
                        callback.onFailure(message, null);
                        break;
                    case 2:
                        String messageError = (String) msg.obj;
                        callback.onError(messageError, null);
                        break;
                }
            }
        };

        // Unlike uploadCrashReport, this thread is started, so the blocking HttpClient call stays
        // off the caller's thread and results come back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                // The account is named by the phone number held in BaseApp, not by the user id
                // used elsewhere in this class.
                map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());

                // getRequestMap gives a String map rather than RequestParams, because the fields
                // are written into a multipart body by hand below.
                Map<String, String> requestMap = ParameterUtils.getRequestMap(map, "YOUR_APP_KEY");
                try {
                    Map<String, String> params = requestMap;
                    HttpClient httpclient = AppClient.getHttpClient();
                    HttpPost httppost = new HttpPost(TXApi.getAbsoluteUrl("/common/user/upload"));
                    MultipartEntity multipartEntity = new MultipartEntity();
                    // Each field becomes a UTF-8 StringBody part, so non-ASCII values reach the
                    // server intact.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }

                    // The photo part is added only when a path is given and the file exists.
                    // Otherwise the request carries only the text fields.
                    if (headIcon != null) {
                        File file = new File(headIcon);
                        if (file.exists()) {
                            // The file is labelled "image/bmp" whatever its real format, so the
                            // server gets that content type for every avatar.
                            multipartEntity.addPart("userPhoto", new FileBody(file, "image/bmp"));
                        }
                    }

                    httppost.setEntity(multipartEntity);
                    HttpResponse response = httpclient.execute(httppost);
                    // Only an HTTP 200 body is parsed; any other status becomes a generic failure
                    // message through what 1.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String content = EntityUtils.toString(response.getEntity());
                        CustomResponse customResponse = JSON.parseObject(content, CustomResponse.class);

                        if (customResponse.getCode() == 121000) {
                            handler.sendEmptyMessage(0);
                        } else {
                            BaseApp.logger.e("错误信息:" + customResponse.getMessage());
                            // A non-success server code travels as what 1, so the caller sees it
                            // through onFailure with the server message, not onError.
                            android.os.Message msg = new android.os.Message();
                            msg.what = 1;
                            msg.obj = customResponse.getMessage();
                            handler.sendMessage(msg);
                        }
                    } else {
                        BaseApp.logger.e("服务器异常，code:" + response.getStatusLine().getStatusCode());
                        android.os.Message msg = new android.os.Message();
                        msg.what = 1;
                        msg.obj = "服务器异常";
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    msg.obj = "网络异常，请稍后再试";
                    handler.sendMessage(msg);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    msg.obj = "网络异常，请稍后再试";
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * 修改用户昵称
     *
     * @param userName 用户昵称
     * @param callback 回调
     */
    public static void modifyUserName(String userName, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The name change is keyed by the phone number from BaseApp, as in the other profile
        // updates.
        map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());
        map.put("userName", userName);
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/savename"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 修改用户性别
     *
     * @param userGender 性别
     * @param callback   回调
     */
    public static void modifyUserGender(String userGender, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());
        // A null gender leaves the field out, so the server then receives only the account.
        if (userGender != null) {
            map.put("userGender", userGender);
        }

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/savegender"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    /**
     * 修改用户签名
     *
     * @param userSign 用户签名
     * @param callback 回调
     */
    public static void modifyUserSign(String userSign, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());
        // A null signature is left out of the request instead of being sent as an empty value.
        if (userSign != null) {
            map.put("userSign", userSign);
        }


        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/savesign"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 修改用户地区
     *
     * @param areaNo   用户地区
     * @param callback 回调
     */
    public static void modifyUserArea(String areaNo, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());
        // A null area code is left out, following the same rule as gender and signature.
        if (areaNo != null) {
            map.put("areaNo", areaNo);
        }

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/savearea"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 修改用户生日
     *
     * @param birthday 生日
     * @param callback 回调
     */
    public static void modifyUserBirthday(String birthday, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", BaseApp.getInstance().getUserPhoneNum());
        // Unlike the other profile updates, birthday is put in even when null, with no check.
        map.put("birthday", birthday);

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/savebirthday"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param userId   用户id
     * @param callback 回调
     */
    public static void getUserInfoById(String userId, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Any user id can be looked up; nothing from BaseApp is added to this request.
        map.put("userId", userId);

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/getUserInfoById"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    UserInfoResponse userInfoResponse = JSON.parseObject(new String(bytes), UserInfoResponse.class);
                    if (userInfoResponse.getCode() == 121000) {
                        // On success only the parsed user object is passed on, not the whole
                        // response bean.
                        callback.onSuccess(userInfoResponse.getObject());
                    } else {
                        callback.onError(userInfoResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    //======================联系人管理接口================================

    /**
     * 上传手机通讯册至服务器
     *
     * @param callback 回调
     */
    public static void uploadContacts(ArrayList<ContactRequestPojo> friends, ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The contact entries are serialized into one JSON array string, with null fields kept,
        // and sent as the friends field.
        map.put("friends", JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue));
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/address/execute"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("uploadContacts:" + new String(bytes));
                try {
                    ContactResponse contactResponse = JSON.parseObject(new String(bytes), ContactResponse.class);
                    if (contactResponse.getCode() == 121000) {
                        // The callback gets the rows list from ContactResponse rather than the
                        // full response.
                        callback.onSuccess(contactResponse.getRows());
                    } else {
                        callback.onError(contactResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            // This empty override drops the library's progress reports, so upload progress reaches
            // no one.
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 好友列表查询
     *
     * @param callback 回调
     */
    public static void listFriend(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/listFriend"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    UserInfoListResultResponse response = JSON.parseObject(new String(bytes), UserInfoListResultResponse.class);
                    if (response.getCode() == 121000) {
                        // The whole list response is passed on, while getBlackList passes only its
                        // rows; callers must unwrap accordingly.
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 精确搜索用户
     *
     * @param callback 回调
     */
    public static void searchAccurate(String keyWord, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        // The keyword goes with the current user's id, so the server can relate results to the
        // searcher.
        map.put("keyWord", keyWord);
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/searchAccurate"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    ShopDetailResponse response = JSON.parseObject(new String(bytes), ShopDetailResponse.class);
                    if (response.getCode() == 121000) {
                        // The reply is parsed with ShopDetailResponse and only its object is
                        // handed to the callback.
                        callback.onSuccess(response.getObject());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 删除好友
     *
     * @param friends  好友id数组
     * @param callback 回调
     */
    public static void delFriend(final ArrayList<String> friends, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The ids are sent as a JSON array string in the single friendId field.
        map.put("friendId", JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue));
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/delFriend"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess(customResponse);
                    } else if (customResponse.getCode() == 121405) {
                        callback.onSuccess(customResponse);
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 添加黑名单
     *
     * @param friends  好友id数组
     * @param callback 回调
     */
    public static void addBlackList(final ArrayList<String> friends, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("friendId", JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue));
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/addBlackList"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        // Success carries an empty string, not the response, so callers only learn
                        // that the call worked.
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 删除黑名单
     *
     * @param callback 回调
     */
    public static void removeBlackList(final ArrayList<String> friends, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("friendId", JSON.toJSONString(friends, SerializerFeature.WriteMapNullValue));
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/removeBlackList"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess("");
                    } else if (customResponse.getCode() == 121405) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取黑名单
     *
     * @param callback 回调
     */
    public static void getBlackList(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/user/getBlackList"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("getBlackList:" + new String(bytes));
                try {
                    UserInfoListResultResponse response = JSON.parseObject(new String(bytes), UserInfoListResultResponse.class);
                    if (response.getCode() == 121000) {
                        // Only the rows list is passed on, unlike listFriend, which passes the
                        // full response.
                        callback.onSuccess(response.getRows());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    //======================聊天接口================================


    /**
     * 上传图片文件
     *
     * @param msg          消息体
     * @param receiverId   接收者id
     * @param userGroupId  用户组id
     * @param chatGroupId  聊天组id
     */
    public static void uploadChatImg(final Msg msg, String receiverId, String userGroupId, String chatGroupId) {
        if (!AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
            // Offline, each registered upload listener gets onFailure with the message set on the
            // Msg. Nothing is queued or written to the database.
            for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                msg.setErrorMsg("无法连接网络");
                listener.onFailure(msg);
            }
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // TextUtils.isEmpty also covers null, so each of the three target ids is sent only when it
        // has text.
        if (!TextUtils.isEmpty(receiverId)) {
            map.put("receiverId", receiverId);
        }
        if (!TextUtils.isEmpty(userGroupId)) {
            map.put("userGroupId", userGroupId);
        }
        if (!TextUtils.isEmpty(chatGroupId)) {
            map.put("chatGroupId", chatGroupId);
        }

        map.put("userId", BaseApp.getInstance().getUserId_2());
        // The parameters are built on the caller's thread before queuing, so the user id is fixed
        // at call time, not when the task runs.
        final Map<String, String> params = ParameterUtils.getRequestMap(map, "YOUR_APP_KEY");

        // 添加到图片发送线程池
        MsgUploadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Each task opens its own MDao, so the database access stays within the pool
                // thread that runs it.
                MDao mDao = new MDao(BaseApp.getInstance());
                // Declared outside the try so that every catch block can delete the compressed
                // copy.
                File tempFile = null;
                try {
                    // Counts the UTF-8 bytes of each key and value plus the compressed file. For
                    // example, one field userId=42 (6+2 bytes) and a 1000-byte image give 1008;
                    // multipart boundaries and headers are not counted.
                    long totalBytes = 0;
                    HttpClient httpclient = AppClient.getHttpClient();
                    HttpPost httppost = new HttpPost(getAbsoluteUrl("/common/chat/uploadChatImg"));
                    CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(msg);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        totalBytes += entry.getKey().getBytes().length;
                        totalBytes += entry.getValue().getBytes().length;
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                    // 添加图片
                    String filePath = "";
                    Object attachObj = msg.getAttachObj();
                    if (attachObj instanceof MImage) {
                        MImage image = (MImage) attachObj;
                        filePath = image.filePath;
                    }

                    File file = new File(filePath);
                    if (file.exists()) {
                        File rootFile = BaseApp.getInstance().getTempDir();
                        // The temp name comes from ImageUtil, and the extension is derived from
                        // the original path, placed in BaseApp's temp directory.
                        tempFile = new File(rootFile.getAbsolutePath() + File.separator + ImageUtil.getTempFileName() + FileUtil.getImageFormat(filePath));
                        // 压缩图片处理
                        ImageUtil.compressPic(file, tempFile);
                        // The part is labelled "image/png" whatever the extension chosen above.
                        multipartEntity.addPart("file", new FileBody(tempFile, "image/png"));
                        // The size counted is that of the compressed copy, so progress totals
                        // match the bytes actually sent.
                        totalBytes += tempFile.length();
                    }

                    // The total is set before execute so the progress reported during the upload
                    // has a denominator.
                    msg.setTotal(totalBytes);
                    httppost.setEntity(multipartEntity);
                    HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String content = EntityUtils.toString(response.getEntity());
                        BaseApp.logger.i(content);
                        CustomResponse customResponse = JSON.parseObject(content, CustomResponse.class);
                        // Three server codes count as a successful send; any other code is stored
                        // as a failed message.
                        if (customResponse.getCode() == 121000
                                || customResponse.getCode() == 121405
                                || customResponse.getCode() == 121605) {

                            // The server code is translated to the Msg result code: 121405 becomes
                            // 16011, 121605 becomes 17001, and 121000 is kept as is.
                            if (customResponse.getCode() == 121405) {
                                msg.setResultCode(16011);
                            } else if (customResponse.getCode() == 121605) {
                                msg.setResultCode(17001);
                            } else {
                                msg.setResultCode(121000);
                            }

                            // isSend 0 marks a sent message and 1 a failed one, and each outcome
                            // is saved with saveMsg(msg, true) before listeners are told.
                            msg.setIsSend(0);
                            mDao.saveMsg(msg, true);

                            // 通知界面发送成功
                            msg.setRead(totalBytes);
                            msg.setProgress(100);
                            for (UploadListener listener : BaseApp.getInstance().uploadListeners) {
                                listener.onSuccess(msg);
                            }
                        } else {
                            BaseApp.logger.e("错误信息:" + customResponse.getMessage());
                            // Server errors are also written through AppUtil.writeLog, besides the
                            // logger, for later inspection.
                            AppUtil.writeLog("服务返回错误信息:" + customResponse.getMessage(), null);
                            msg.setErrorMsg(customResponse.getMessage());
                            msg.setIsSend(1);
                            mDao.saveMsg(msg, true);
                            for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                                listener.onFailure(msg);
                            }
                        }
                    } else {
                        BaseApp.logger.e("服务器异常，code:" + response.getStatusLine().getStatusCode());
                        AppUtil.writeLog("服务器异常，code:" + response.getStatusLine().getStatusCode(), null);
                        msg.setErrorMsg("服务器异常，code:" + response.getStatusLine().getStatusCode());
                        msg.setIsSend(1);
                        mDao.saveMsg(msg, true);
                        for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                            listener.onFailure(msg);
                        }
                    }

                    // The compressed copy is deleted after either kind of HTTP result, and each
                    // catch block below repeats this for the exception paths.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtil.writeLog("", e);
                    // The exception is stored on the Msg so listeners can inspect the cause along
                    // with the failed state.
                    msg.setE(e);
                    msg.setIsSend(1);
                    mDao.saveMsg(msg, true);
                    for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                        listener.onFailure(msg);
                    }
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    AppUtil.writeLog("", e);
                    // The Error is wrapped in an Exception so it can be stored on the Msg the same
                    // way as ordinary failures.
                    msg.setE(new Exception(e));
                    msg.setIsSend(1);
                    mDao.saveMsg(msg, true);
                    for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                        listener.onFailure(msg);
                    }
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }
        });
    }

    /**
     * 上传语音文件
     *
     * @param msg          消息体
     * @param receiverId   接收者id
     * @param userGroupId  用户组id
     * @param chatGroupId  聊天组id
     */
    public static void uploadChatvid(final Msg msg, String receiverId, String userGroupId, String chatGroupId) {
        if (!AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
            // The error text is set once, before the loop, and each registered listener then gets
            // the same failed Msg.
            msg.setErrorMsg("无法连接网络");
            for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                listener.onFailure(msg);
            }
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(receiverId)) {
            map.put("receiverId", receiverId);
        }
        if (!TextUtils.isEmpty(userGroupId)) {
            map.put("userGroupId", userGroupId);
        }
        if (!TextUtils.isEmpty(chatGroupId)) {
            map.put("chatGroupId", chatGroupId);
        }

        map.put("userId", BaseApp.getInstance().getUserId_2());

        // The attachment is cast without a type check, so on this path it must be an MAudio or
        // null; anything else throws on the caller's thread.
        MAudio audio = (MAudio) msg.getAttachObj();
        if (audio != null) {
            // The clip's length is sent as its own field, next to the routing ids.
            map.put("length", audio.length);
        }

        final Map<String, String> params = ParameterUtils.getRequestMap(map, "YOUR_APP_KEY");

        // 添加到消息发送线程池
        MsgUploadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MDao mDao = new MDao(BaseApp.getInstance());
                try {
                    long totalBytes = 0;
                    HttpClient httpclient = AppClient.getHttpClient();
                    // The task follows the same flow as uploadChatImg, but posts to the voice
                    // endpoint and does not compress the file.
                    HttpPost httppost = new HttpPost(getAbsoluteUrl("/common/chat/uploadChatvid"));
                    CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(msg);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        totalBytes += entry.getKey().getBytes().length;
                        totalBytes += entry.getValue().getBytes().length;
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }

                    String filePath = "";
                    Object attachObj = msg.getAttachObj();
                    if (attachObj instanceof MAudio) {
                        MAudio audio = (MAudio) attachObj;
                        filePath = audio.filePath;
                    }

                    File file = new File(filePath);
                    if (file.exists()) {
                        // The audio file is sent as stored, with no explicit content type, and its
                        // full length counts toward the total.
                        multipartEntity.addPart("file", new FileBody(file));
                        totalBytes += file.length();
                    }

                    msg.setTotal(totalBytes);
                    httppost.setEntity(multipartEntity);
                    HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String content = EntityUtils.toString(response.getEntity());
                        BaseApp.logger.i(content);
                        CustomResponse customResponse = JSON.parseObject(content, CustomResponse.class);

                        // The accepted codes and their result-code mapping are the same as in
                        // uploadChatImg; change both together.
                        if (customResponse.getCode() == 121000
                                || customResponse.getCode() == 121405
                                || customResponse.getCode() == 121605) {

                            if (customResponse.getCode() == 121405) {
                                msg.setResultCode(16011);
                            } else if (customResponse.getCode() == 121605) {
                                msg.setResultCode(17001);
                            } else {
                                msg.setResultCode(121000);
                            }

                            msg.setIsSend(0);
                            mDao.saveMsg(msg, true);

                            // 通知界面发送成功
                            msg.setRead(totalBytes);
                            msg.setProgress(100);
                            for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                                listener.onSuccess(msg);
                            }
                        } else {
                            BaseApp.logger.e("错误信息:" + customResponse.getMessage());
                            msg.setErrorMsg(customResponse.getMessage());
                            msg.setIsSend(1);
                            mDao.saveMsg(msg, true);
                            for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                                listener.onFailure(msg);
                            }
                        }
                    } else {
                        BaseApp.logger.e("服务器异常，code:" + response.getStatusLine().getStatusCode());
                        msg.setErrorMsg("服务器异常，code:" + response.getStatusLine().getStatusCode());
                        msg.setIsSend(1);
                        mDao.saveMsg(msg, true);
                        for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                            listener.onFailure(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Here even ordinary exceptions are wrapped in a new Exception, whereas
                    // uploadChatImg stores them directly.
                    msg.setE(new Exception(e));
                    msg.setIsSend(1);
                    mDao.saveMsg(msg, true);
                    for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                        listener.onFailure(msg);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    msg.setE(new Exception(e));
                    msg.setIsSend(1);
                    mDao.saveMsg(msg, true);
                    for (final UploadListener listener : BaseApp.getInstance().uploadListeners) {
                        listener.onFailure(msg);
                    }
                }
            }
        });
    }

    /**
     * 语音下载
     *
     * @param url      下载链接
     * @param callback 回调
     */
    public static void getAudio(String url, final ClientCallback callback) {
        // The file is spread over subdirectories by the first two pairs of characters of a fresh
        // id, e.g. "ab12..." maps to audioDir/ab/12/ab12....amr. This needs an id of at least four
        // characters.
        String uuid = AppUtil.getUid();
        String filePath = BaseApp.getInstance().getAudioDir().getAbsolutePath()
                + File.separator + uuid.substring(0, 2)
                + File.separator + uuid.substring(2, 4)
                + File.separator + uuid + ".amr";
        final File file = new File(filePath);
        File directory = file.getParentFile();
        // The two-level parent directories are created before the download, so the handler can
        // write into them.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
            }
        }
        // FileAsyncHttpResponseHandler writes the body into the given file, and on success the
        // callback receives that File.
        AppClient.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Download failures reach the caller with a fixed "download failed" message and no
                // throwable.
                callback.onFailure("下载失败", null);
            }
        });
    }

    /**
     * 语音下载
     *
     * @param url      下载链接
     * @param callback 回调
     */
    public static void getRemarkAudio(String url, final ClientCallback callback) {
        // The file name is the MD5 of the URL, so the same URL always maps to the same file in the
        // temp directory and a new download overwrites it.
        String filePath = BaseApp.getInstance().getTempDir().getAbsolutePath() + File.separator + new Md5FileNameGenerator().generate(url) + ".amr";
        final File file = new File(filePath);
        File directory = file.getParentFile();
        // Creates the temp directory when absent so the download handler can open its target file.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
            }
        }
        AppClient.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callback.onFailure("下载失败", null);
            }
        });
    }

    //==============微生活收藏接口模块==========================

    /**
     * 获取收藏列表
     *
     * @param currentPage 当前分页
     * @param callback    回调
     */
    public static void loadCollectList(final int currentPage, final int flag, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        map.put("currentPage", String.valueOf(currentPage));
        map.put("flag", String.valueOf(flag));
        // The page size is fixed at 20, so currentPage counts pages of 20 items each.
        map.put("pageSize", String.valueOf(20));


        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/favorite/find"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Unlike most methods here, the failure throwable is not printed before reporting.
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    BaseApp.logger.i("loadCollect:" + new String(bytes));

                    // The flag picks the bean: 1 parses as CollectProductResponse and 3 as
                    // CollectMessageResponse. Only these two values have a parsing branch.
                    if (flag == 1) {
                        CollectProductResponse response = JSON.parseObject(new String(bytes), CollectProductResponse.class);
                        if (response.getCode() == 121000) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getMessage(), null);
                        }
                    } else if (flag == 3) {
                        CollectMessageResponse response = JSON.parseObject(new String(bytes), CollectMessageResponse.class);
                        if (response.getCode() == 121000) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getMessage(), null);
                        }
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

        });
    }

    /**
     * 删除收藏列表
     *
     * @param favIds   收藏id数组
     * @param callback 回调
     */
    public static void deleteCollect(final ArrayList<String> favIds, final int flag, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        // The favourite ids are sent as one JSON array string, together with the same flag used by
        // loadCollectList.
        map.put("favIds", JSON.toJSONString(favIds, SerializerFeature.WriteMapNullValue));
        map.put("flag", String.valueOf(flag));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/favorite/delete"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    BaseApp.logger.i("deleteCollect:" + new String(bytes));

                    CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

        });
    }

    /**
     * 发送收藏
     *
     * @param friendId  接收者id
     * @param context   内容
     * @param filePath  文件
     * @param callback  回调
     */
    public static void collectMessage(String friendId, String context, final int contextType, final String filePath, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseApp.getInstance().getUserId_2());
        map.put("friendId", friendId);
        map.put("context", context);
        // contextType is sent as text and also decides below whether the attached file is
        // compressed.
        map.put("contextType", String.valueOf(contextType));


        final RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");

        // 文件处理
        File rootFile = BaseApp.getInstance().getTempDir();
        // 生成临时的压缩后的图片文件
        final File tempFile = new File(rootFile.getAbsolutePath() + File.separator + ImageUtil.getTempFileName() + FileUtil.getImageFormat(filePath));
        try {
            if (!StrUtil.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    // Type 2 sends a compressed copy in the temp directory; any other type uploads
                    // the original file directly.
                    if (contextType == 2) {
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }
                        // 压缩图片处理
                        ImageUtil.compressPic(file, tempFile);
                        params.put("file", tempFile);
                    } else {
                        params.put("file", file);
                    }
                } else {
                    // A missing file is replaced by an empty file named "null" in the temp
                    // directory, so the request always carries a file part.
                    File nullFile = new File(BaseApp.getInstance().getTempDir() + File.separator + "null");
                    nullFile.createNewFile();
                    params.put("file", nullFile);
                }
            } else {
                // Same placeholder file for an empty path. createNewFile leaves an existing file
                // untouched, so later calls reuse it.
                File nullFile = new File(BaseApp.getInstance().getTempDir() + File.separator + "null");
                nullFile.createNewFile();
                params.put("file", nullFile);
            }

            // From here the temp copy belongs to the response handler, which deletes it on each
            // outcome before calling back.
            AppClient.post(getAbsoluteUrl("/common/favorite/MsgSave"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    callback.onFailure("网络异常，请稍后再试", null);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                        BaseApp.logger.i("collectMessage:" + new String(bytes));
                        CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                        if (response.getCode() == 121000) {
                            // On success the callback receives the response's object, not the
                            // whole bean.
                            callback.onSuccess(response.getObject());
                        } else {
                            callback.onError(response.getMessage(), null);
                        }
                    } catch (JSONException e) {
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                        callback.onFailure("服务器异常，请稍后再试", e);
                    }
                }

            });
        } catch (FileNotFoundException e) {
            // If a file cannot be read or created, the compressed copy is removed and the post is
            // never sent.
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    //==================收货地址接口模块==========================

    /**
     * 删除收货地址列表
     *
     * @param ids      地址的数组
     * @param callback 回调
     */
    public static void deleteDelivery(final ArrayList<String> ids, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("buyUserId", BaseApp.getInstance().getUserId_2());
        // The address ids go out as a JSON array string in the refrenceIds field, spelled as the
        // server expects.
        map.put("refrenceIds", JSON.toJSONString(ids, SerializerFeature.WriteMapNullValue));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/delivery/delete"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        // Success carries null, so callers should refresh their own list rather
                        // than read a result.
                        callback.onSuccess(null);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 保存或修改收货地址列表
     *
     * @param callback 回调
     */
    public static void saveOrUpdateDelivery(DeliveryAddress address, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The reference id is sent only when it has text, so one call serves both new addresses
        // and changes to existing ones.
        if (!TextUtils.isEmpty(address.refrenceId)) {
            map.put("refrenceId", address.refrenceId);
        }
        // Unlike the other address calls, the buyer id comes from the address object, not from
        // BaseApp.
        map.put("buyUserId", address.buyUserId);
        map.put("deliveryUser", address.deliveryUser);
        map.put("areaNo", address.areaNo);
        map.put("address", address.address);
        map.put("mobile", address.mobile);
        map.put("telephone", address.telephone);
        map.put("zipCode", address.zipCode);
        // isDefault is sent as its String.valueOf text, whatever its field type.
        map.put("isDefault", String.valueOf(address.isDefault));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/delivery/saveOrUpdate"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response.getObject());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 查询所有收货地址列表
     *
     * @param callback 回调
     */
    public static void findAllDelivery(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("buyUserId", BaseApp.getInstance().getUserId_2());
        // A fixed page size of 15 is sent with no page number, so this call always asks for the
        // first page.
        map.put("pageSize", String.valueOf(15));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/delivery/findAll"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i(new String(bytes));
                try {
                    AddressResponse response = JSON.parseObject(new String(bytes), AddressResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response.getRows());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    //===========微生活首页接口===========================
    /**
     * 商户主页产品展示
     *
     * @param wshopId      微店id
     * @param keyWord      关键字
     * @param currentPage  当前分页
     * @param callback     回调
     */
    public static void listShopHome(String wshopId, String keyWord, int currentPage,
                                    final ClientCallback callback, Activity context) {
        // Only SearchProductListActivity tracks a pending request; any earlier search is cancelled
        // first so a late reply cannot overwrite newer results.
        if (context instanceof SearchProductListActivity) {
            RequestHandle request = ((SearchProductListActivity) context).getRequest();
            if (request != null) {
                // cancel(true) may interrupt the running request; the stored handle is cleared
                // only when cancel reports success.
                boolean isCancle = request.cancel(true);
                if (isCancle) {
                    ((SearchProductListActivity) context).setRequest(null);
                }
            }
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wshopId", wshopId);
        map.put("keyWord", keyWord);
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(20));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        // The handle returned by AppClient.post is kept so the next call from the same activity
        // can cancel it.
        RequestHandle requestHandle = AppClient.post(getAbsoluteUrl("/common/shop/getShopHome"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("listShopHome:" + new String(bytes));
                try {
                    WShopProductListResponse response = JSON.parseObject(new String(bytes), WShopProductListResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
        // Stores the new handle after the post is issued; for other activities the handle is
        // simply dropped.
        if (context instanceof SearchProductListActivity) {
            ((SearchProductListActivity) context).setRequest(requestHandle);
        }
    }

    /**
     * 根据商户和类别查询产品
     *
     * @param shopId       微店id
     * @param categoryId   分类id
     * @param currentPage  当前分页
     * @param callback     回调
     */
    public static void listProductByCategory(String shopId, String categoryId, int currentPage, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shopId", shopId);
        map.put("categoryId", categoryId);
        map.put("currentPage", String.valueOf(currentPage));
        // The page size is fixed at 20, the same as listShopHome, so paging rules match across
        // both product lists.
        map.put("pageSize", String.valueOf(20));

        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/list/product/byshop/bycategory"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    WShopProductListResponse response = JSON.parseObject(new String(bytes), WShopProductListResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 查询微生活导航栏
     *
     * @param callback 回调
     */
    public static void getWShopCategory(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The empty map still goes through ParameterUtils, so this call is built the same way as
        // the others despite having no fields of its own.
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/wander/categories"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("getWShopCategory:" + new String(bytes));
                try {
                    WShopCategoryResponse response = JSON.parseObject(new String(bytes), WShopCategoryResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取产品详情url
     *
     * @param productId 产品id
     * @param shopId    店铺id
     */
    public static String getProductDetailURL(String productId, String shopId) {
        // Builds ".../common/detailProduct/{productId}/{userId}/{shopId}", with File.separator
        // acting as "/" on Android. The user id is inserted between product and shop.
        return getAbsoluteUrl("/common/detailProduct") + File.separator + productId + File.separator
                + BaseApp.getInstance().getUserId_2() + File.separator + shopId;
    }


    //==============接口调用模块==========================

    /**
     * 对商户进行询价
     *
     * @param addCount 增加的询价数
     * @param callback 回调
     */
    public static void askCount(final String wshopId, final int addCount, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wshopId", wshopId);
        // The increment is sent as text, while addVisitCount puts its count in as an int.
        map.put("addCount", String.valueOf(addCount));


        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/helper/wshop/addAskCount"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("askCount:" + new String(bytes));
                try {
                    CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 对商户的来访数量添加统计
     */
    public static void addVisitCount(String wshopId, int addCount) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wshopId", wshopId);
        // The int is stored in the map as is, and ParameterUtils receives it in that form.
        map.put("addCount", addCount);


        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/helper/wshop/addVisitCount"), params, new AsyncHttpResponseHandler() {
            // Results are only logged and failures only printed; no callback exists, so callers
            // cannot learn whether the count was recorded.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("addVisitCount:" + new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    //===================购物车接口===============////

    /**
     * 购物车数量
     *
     * @param callback 回调
     */
    public static void findCartNum(final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The cart is looked up by the current user id as buyer, matching getShopCartURL.
        map.put("buyUserId", BaseApp.getInstance().getUserId_2());
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/shopping_cart/findCount"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BaseApp.logger.i("findCartNum:" + new String(bytes));
                try {
                    CustomResponse response = JSON.parseObject(new String(bytes), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        // The count arrives as the response's object, passed on without
                        // conversion.
                        callback.onSuccess(response.getObject());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    /**
     * 产品详情,查询购物规则
     *
     * @param productId   产品ID
     * @param zttxDealerId  商家id
     * @param callback    回调
     */
    public static void productDetail(String productId, String zttxDealerId, final ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("productId", productId);
        // The product and dealer ids are both needed for the detail and purchase-rule lookup.
        map.put("zttxDealerId", zttxDealerId);


        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_APP_KEY");
        AppClient.post(getAbsoluteUrl("/common/helper/wshop/SAproductDetail"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    BaseApp.logger.d("productDetail:" + new String(bytes));
                    ProductDetailResponse response = JSON.parseObject(new String(bytes), ProductDetailResponse.class);
                    if (response.getCode() == 121000) {
                        // Only the parsed detail object is passed on, so the code and message stay
                        // inside this method.
                        callback.onSuccess(response.getObject());
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }
}
