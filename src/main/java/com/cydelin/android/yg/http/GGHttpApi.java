/*
 * Wraps the server's HTTP endpoints for accounts, shop follows, radar and shop lists, product
 * lists, cart, orders and payment as static methods on top of the URL helper inherited from TXApi.
 * Most methods put their arguments into a map, often with the current user's id, phone number or
 * device uuid read from the GGApplication singleton. They turn the map into RequestParams through
 * ParameterUtils, post it with AppClient, and parse the reply with fastjson into a response bean.
 * A code of 121000 goes to the ClientCallback's onSuccess, any other code goes to onError with the
 * server's message, and a JSON parse error or a transport failure goes to onFailure with a fixed
 * user-facing text. Two search methods also cancel and replace the request held by the calling
 * activity, so that activity tracks only its latest search.
 */
package com.cydelin.android.yg.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.ge.http.bean.ShopDetailResponse;
import com.cydelin.android.ge.http.bean.UserInfoListResultResponse;
import com.cydelin.android.ge.http.bean.UserInfoResponse;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.yg.shop.ui.SearchProductListActivity;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.OrderInfo;
import com.cydelin.android.yg.http.bean.AdEntityResponse;
import com.cydelin.android.yg.http.bean.CartResponse;
import com.cydelin.android.yg.http.bean.OrderPaymentResponse;
import com.cydelin.android.yg.http.bean.ProductAttrResponse;
import com.cydelin.android.yg.http.bean.RadarClassifyResponse;
import com.cydelin.android.yg.http.bean.SeekAppListResponse;
import com.cydelin.android.yg.http.bean.ShopCartItem;
import com.cydelin.android.yg.http.bean.ShopInfoListResultResponse;
import com.cydelin.android.yg.http.bean.SmartShopOrderResponse;
import com.cydelin.android.yg.http.bean.WShopListResponse;
import com.cydelin.android.yg.shop.ui.SearchShopListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * All members are static, so callers never create an instance. getAbsoluteUrl, which every method
 * here uses to turn a server path into a full URL, is not declared in this class and is reached
 * through the TXApi superclass.
 */
public class GGHttpApi extends TXApi {

    /**
     * Only builds a string: the fixed image path is resolved against the server root by
     * getAbsoluteUrl, and no request is sent.
     */
    public static String getWXThumb(){
        return getAbsoluteUrl("/images/share_8637wg.jpg");
    }
    /**
     * Resolves the fixed /soft/app/ path to a full URL, keeping the trailing slash exactly as
     * written; nothing is fetched here.
     */
    public static String getWXWebpageUrl(){
        return getAbsoluteUrl("/soft/app/");
    }

    /**
     * Returns the full URL of the agreement page so a caller can load it; this method makes no
     * network call itself.
     */
    public static String getRuleUrl(){
        return getAbsoluteUrl("/agreement.html");
    }

    /**
     * The query string is built by plain concatenation, with userId and deviceToken read from
     * GGApplication on each call. For example, user id 42 and device uuid abc give the absolute
     * URL followed by ?userId=42&deviceToken=abc. Because the values are read at call time, a
     * string cached before a login change keeps the old user's id.
     */
    public static String getMyBalance() {
        return getAbsoluteUrl("/wshop/order/payment/bjoece") + "?userId=" + GGApplication.getInstance().getUserId_2() + "&deviceToken=" + GGApplication.getInstance().getDeviceUuid();
    }

    /**
     * Same pattern as getMyBalance, but the user id goes under the key buyUserId; both values are
     * again read from GGApplication each time the method runs.
     */
    public static String getMyOrderListURL(){
        return getAbsoluteUrl("/wshop/order")+"?buyUserId="+GGApplication.getInstance().getUserId_2()+"&deviceToken="+GGApplication.getInstance().getDeviceUuid();
    }

    /**
     * Appends only buyUserId, with no deviceToken, so this URL differs from the two above in the
     * parameters it carries.
     */
    public static String getShopCartURL(){
        return getAbsoluteUrl("/wshop/shoping_cart")+"?buyUserId="+GGApplication.getInstance().getUserId_2();
    }

    /**
     * 检查手机号是否被注册过
     *
     * @param userAccount 手机号
     * @param callback
     */
    public static void checkPhoneNumber(String userAccount, final ClientCallback callback) {
        // The callback only learns the outcome. On code 121000, onSuccess receives an empty string
        // rather than the parsed response, and on any other code onError receives the server's
        // message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        // ParameterUtils.getRequestParams builds the posted parameters from the map together with
        // a service code string, and each call to it in this class passes that same string.
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        // The post goes through AppClient with a loopj AsyncHttpResponseHandler, so the outcome
        // arrives later in the handler's onSuccess or onFailure, and callers must wait for the
        // ClientCallback instead of expecting a result when this method returns.
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/checkPhoneNumber"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with new String, which uses the platform default
                    // charset, and fastjson maps the JSON fields onto CustomResponse. Malformed
                    // text raises JSONException, which is caught below.
                    CustomResponse customResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    // 121000 is the success code that the handlers in this class compare against;
                    // any other value is treated as a refusal from the server rather than a
                    // transport error.
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        // onError carries the server-supplied message and a null second argument.
                        // This keeps a refusal apart from the two onFailure paths, which report
                        // parse and network problems.
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    // A parse failure passes the JSONException as the second argument so callers
                    // can log it, while the network failure path below passes null instead.
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The library's Throwable is only printed. The callback gets the fixed
                // network-error text and null, so the status code and any error body are not
                // passed on.
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 调用注册接口
     *
     * @param userAccount 手机号
     * @param validCode   验证码
     * @param userPassword  密码
     * @param userName  用户昵称
     * @param userGender 用户性别
     * @param callback
     */
    public static void register(String userAccount, String validCode, String userPassword, String userName, int userGender, final ClientCallback callback) {
        // Unlike checkPhoneNumber, a successful registration hands the whole CustomResponse to
        // onSuccess, so callers can read whatever fields the server returned with the success
        // code.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        params.put("validCode", validCode);
        // codeType is fixed to "001", the registration type listed in getVerificationCode's
        // javadoc, so this method cannot be reused for the forgotten-password flow.
        params.put("codeType", "001");
        // The password is sent with its characters reversed, so "abc123" goes out as "321cba".
        // login, resetPassword and modifyPassword apply the same reversal, so changing it in one
        // place alone would make the values these calls send disagree.
        params.put("userPassword", new StringBuffer(userPassword).reverse().toString());
        params.put("userName", userName);
        // The int gender is sent as its decimal string, so 1 becomes "1"; the other fields are
        // passed through as given.
        params.put("userGender", String.valueOf(userGender));
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/register"), requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess(registerLoginResponseData);
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取验证码(注册忘记密码)
     *
     * @param userMobile 手机号
     * @param codeType   验证码类型"001"注册 "002"忘记密码
     * @param callback   请求结果
     */
    public static void getVerificationCode(String userMobile, String codeType, final ClientCallback callback) {
        // The caller supplies codeType, so one endpoint serves both the "001" and "002" types
        // listed above. Success passes an empty string, so only the fact that a code was requested
        // reaches the caller.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userMobile", userMobile);
        params.put("codeType", codeType);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/code/validate"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取验证码(注册忘记密码)
     *
     * @param userMobile 手机号
     * @param callback   请求结果
     */
    public static void getValidateCodeForget(String userMobile, String codeType, final ClientCallback callback) {
        // Takes the same parameters as getVerificationCode but posts to the validateOfForget path.
        // codeType still comes from the caller rather than being fixed to "002".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userMobile", userMobile);
        params.put("codeType", codeType);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/code/validateOfForget"), requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 调用登录接口
     *
     * @param userAccount  手机号
     * @param userPassword 密码
     * @param callback     请求结果
     */
    public static void login(String userAccount, String userPassword, final ClientCallback callback) {
        // Sends the account, the reversed password and the device uuid. On code 121000 the whole
        // CustomResponse goes to onSuccess, so callers can pull whatever the server returned from
        // it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        params.put("userPassword", new StringBuffer(userPassword).reverse().toString());
        // The device uuid is read from GGApplication at call time; logout sends the same value
        // under the same key.
        params.put("deviceToken",GGApplication.getInstance().getDeviceUuid());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/login"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The raw body is logged before parsing, so a reply that fails to parse can
                    // still be seen in the log.
                    GGApplication.logger.i("login:"+new String(responseBody));
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess(registerLoginResponseData);
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 忘记密码接口进行短信验证码校验
     *
     * @param userAccount 手机号
     * @param validCode   验证码
     * @param callback    请求结果
     */
    public static void validCodeValid(String userAccount, String validCode, final ClientCallback callback) {
        // codeType is fixed to "002", the forgotten-password type from getVerificationCode's
        // javadoc. Together with the account and the entered code, it asks the server to accept
        // the code before a reset.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        params.put("validCode", validCode);
        params.put("codeType", "002");
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/pwd/forget"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        // Only the object payload of the response is passed on, not the
                        // CustomResponse wrapper, so callers receive whatever getObject yields.
                        callback.onSuccess(registerLoginResponseData.getObject());
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param userAccount  手机号码
     * @param validCode    util验证返回的code
     * @param userPassword 用户密码
     * @param callback     请求结果
     */
    public static void resetPassword(String userAccount, String validCode, String userPassword, final ClientCallback callback) {
        // The parameter keys differ from register: the validation value goes under "code" and the
        // reversed new password under "encPasswd", matching the key modifyPassword uses for its
        // new password.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        params.put("code", validCode);
        params.put("encPasswd", new StringBuffer(userPassword).reverse().toString());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/pwd/reset"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 注销登录接口
     *
     * @param userAccount 手机号码
     * @param callback    请求结果
     */
    public static void logout(String userAccount, final ClientCallback callback) {
        // Sends the account with the current device uuid, the same pair that login sends. Success
        // passes an empty string, so callers see only that the server accepted the logout.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        params.put("deviceToken",GGApplication.getInstance().getDeviceUuid());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/logout"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse registerLoginResponseData = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (registerLoginResponseData.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(registerLoginResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });

    }

    /**
     * 搜索好友
     *
     * @param keyWord     关键字，昵称或者手机号
     * @param currentPage 当前页面
     * @param pageSize    每页条数
     * @param callback    请求结果
     */
    public static void searchFriends(String keyWord, int currentPage, int pageSize, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyWord);
        // Paging is sent only when pageSize is positive. With pageSize 0 just keyWord is posted
        // and currentPage is ignored, while currentPage 2 with pageSize 10 adds "2" and "10".
        if (pageSize > 0) {
            params.put("currentPage", String.valueOf(currentPage));
            params.put("pageSize", String.valueOf(pageSize));
        }
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/search"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // This handler logs the body at debug level, while most others log at info
                    // level.
                    GGApplication.logger.d(new String(responseBody));
                    UserInfoListResultResponse friendsSearchResultResponse = JSON.parseObject(new String(responseBody), UserInfoListResultResponse.class);
                    if (friendsSearchResultResponse.getCode() == 121000) {
                        // The whole UserInfoListResultResponse goes to the callback, not just a
                        // payload, so the caller gets every field the list reply carries.
                        callback.onSuccess(friendsSearchResultResponse);
                    } else {
                        callback.onError(friendsSearchResultResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 用户信息加载
     *
     * @param userAccount 手机号码
     * @param callback    请求结果
     */
    public static void loadUserInfo(String userAccount, final ClientCallback callback) {
        // Looks a user up by account. On code 121000 only the object payload of UserInfoResponse
        // reaches onSuccess.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", userAccount);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/load"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    UserInfoResponse userInfoResponse = JSON.parseObject(new String(responseBody), UserInfoResponse.class);
                    if (userInfoResponse.getCode() == 121000) {
                        callback.onSuccess(userInfoResponse.getObject());
                    } else {
                        callback.onError(userInfoResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 检测用户个人信息是否存在
     *
     * @param callback 请求结果
     */
    public static void checkUserInfo(final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // No argument selects the user: the id comes from GGApplication, so this always checks
        // whichever user is stored in the application when it runs. The whole CustomResponse is
        // returned on success.
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/checkUserInfo"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param newUserAccount 新手机号码
     * @param validCode      验证码
     * @param callback 请求结果
     */
    public static void modifyMobile(String newUserAccount, String validCode, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The new number is sent under the same userAccount key that register and login use,
        // together with the validation code and the stored user id. Success passes an empty
        // string.
        params.put("userAccount", newUserAccount);
        params.put("validCode", validCode);
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/modifyMobile"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i(new String(responseBody));
                    CustomResponse customResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 修改登录密码
     *
     * @param newPassword  新密码
     * @param oldPassword  旧密码
     * @param callback 请求结果
     */
    public static void modifyPassword(String newPassword, String oldPassword, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both passwords are reversed like the others. The new one goes under encPasswd as in
        // resetPassword, and the old one under userPassword as in login, so the server receives
        // the keys it sees in those calls.
        params.put("encPasswd", new StringBuffer(newPassword).reverse().toString());
        params.put("userPassword", new StringBuffer(oldPassword).reverse().toString());
        // The account and id come from GGApplication, so the change always targets the stored user
        // and never an account named by the caller.
        params.put("userAccount", GGApplication.getInstance().getUserPhoneNum());
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/user/modifyPassword"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i(new String(responseBody));
                    CustomResponse customResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 扫码关注
     *
     * @param callback 请求结果
     */
    public static void getScanShop(String code, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends the scanned code with the stored user id. On success the ShopDetailResponse
        // payload is returned, the same type loadShopInfo hands back.
        params.put("code", code);
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/follow"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // This failure handler does not print the Throwable, unlike most others; it only
                // passes the network-error text and null.
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Unlike the other handlers, this one checks for a null body first and reports it
                // through onFailure with its own message, so parsing never sees null here.
                if (responseBody == null) {
                    callback.onFailure("服务器异常！", null);
                } else {
                    // The logger is reached through getInstance() here but as GGApplication.logger
                    // elsewhere; both expressions refer to the same logger field.
                    GGApplication.getInstance().logger.i(new String(responseBody));
                    try {
                        ShopDetailResponse shopResponse = JSON.parseObject(new String(responseBody), ShopDetailResponse.class);
                        if (shopResponse.getCode() == 121000) {
                            callback.onSuccess(shopResponse.getObject());
                        } else {
                            callback.onError(shopResponse.getMessage(), null);
                        }
                    } catch (JSONException e) {
                        callback.onFailure("服务器异常，请稍后再试", e);
                    }
                }
            }
        });
    }

    /**
     * 确认关注
     *
     * @param shopId 唯一标识
     * @param shopType 店铺类型
     * @param code 扫码得到的唯一标识
     * @param phone 电话号码
     * @param shopName 店铺名称
     * @param callback 请求结果
     */
    public static void attentionShop(String shopId, int shopType, String code, String phone, String shopName, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", shopId);
        // shopType is sent as its decimal string, so 2 becomes "2". The code, phone and shop name
        // are passed through unchanged.
        params.put("shopType", String.valueOf(shopType));
        params.put("code", code);
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("phone", phone);
        params.put("shopName", shopName);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/confirmFollow"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse attentionResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (attentionResponse.getCode() == 121000) {
                        // The object payload of CustomResponse is returned here, not the wrapper
                        // and not an empty string, so callers get whatever the server attaches to
                        // a confirmed follow.
                        callback.onSuccess(attentionResponse.getObject());
                    } else {
                        callback.onError(attentionResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });

    }

    /**
     * 取消关注
     *
     * @param shopId 唯一标识
     * @param shopType 店铺类型
     * @param callback 请求结果
     */
    public static void cancleAttentionShop(String shopId, int shopType, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same shopId and shopType keys as attentionShop but sends no code, phone or
        // name; the user id again comes from GGApplication.
        params.put("shopId", shopId);
        params.put("shopType", String.valueOf(shopType));
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/cancelFollow"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomResponse attentionResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (attentionResponse.getCode() == 121000) {
                        callback.onSuccess(attentionResponse.getObject());
                    } else {
                        callback.onError(attentionResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });

    }

    /**
     * 已关注站点
     *
     * @param callback 请求结果
     */
    public static void listShop(final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the stored user id is sent, and the whole ShopInfoListResultResponse is passed on,
        // the same type getRadarShopList and getSearchShopList return.
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/listRealShop/followed"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Logging happens before the try block, so the body is written to the log even
                // when parsing later fails.
                GGApplication.logger.i(new String(responseBody));
                try {
                    ShopInfoListResultResponse response = JSON.parseObject(new String(responseBody), ShopInfoListResultResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            // onProgress is overridden with an empty body, so the library's progress notifications
            // for this request are dropped.
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    /**
     * 门店详情
     *
     * @param rShopId 门店id
     * @param callback 请求结果
     */
    public static void loadShopInfo(String rShopId,final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends the stored user id with the shop id. The reply is parsed as ShopDetailResponse and
        // only its object payload reaches onSuccess.
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("rShopId", rShopId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/shop/get"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i(new String(responseBody));
                try {
                    ShopDetailResponse response = JSON.parseObject(new String(responseBody), ShopDetailResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    // 创建订单
    public static void createOrder(ArrayList<String> productsId, String wShopId, ClientCallback clientCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole id list travels as one JSON string parameter: ids p1 and p2 become ["p1","p2"]
        // under productIds, instead of one form field per id.
        String productsJson = JSON.toJSONString(productsId, SerializerFeature.WriteMapNullValue);
        params.put("productIds", productsJson);
        params.put("wShopId", wShopId);
        // The buyer is always the stored user; the shop id and products come from the caller.
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/order/create"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i(new String(responseBody));
                try {
                    CustomResponse customResponse = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (customResponse.getCode() == 121000) {
                        // On success the caller gets the object payload of CustomResponse,
                        // whatever the server attaches to a created order.
                        clientCallback.onSuccess(customResponse.getObject());
                    } else {
                        clientCallback.onError(customResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    clientCallback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                clientCallback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取雷达集合
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param currentRadar 雷达
     * @param callback 请求结果
     */
    public static void getRadarClassify(double longitude, double latitude, int currentRadar, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Coordinates are sent with String.valueOf, so 120.5 becomes "120.5". The int currentRadar
        // is sent under the key distance, so 3000 becomes "3000".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("distance", String.valueOf(currentRadar));
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/radar/count"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i(new String(responseBody));
                    // The whole RadarClassifyResponse goes to onSuccess, so callers read the
                    // grouped results from the response object.
                    RadarClassifyResponse radarClassifyResponse = JSON.parseObject(new String(responseBody), RadarClassifyResponse.class);
                    if (radarClassifyResponse.getCode() == 121000) {
                        callback.onSuccess(radarClassifyResponse);
                    } else {
                        callback.onError(radarClassifyResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    // Only this handler prints the parse exception's stack trace before passing it
                    // to onFailure.
                    e.printStackTrace();
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 获取雷达列表
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param currentRadar 当前雷达
     * @param shopClassifyId 分类Id
     * @param currentPage 当前页数
     * @param pageSize 每页条数
     * @param callback 请求结果
     */
    public static void getRadarShopList(double longitude, double latitude, int currentRadar, String shopClassifyId, int currentPage, int pageSize, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("distance", String.valueOf(currentRadar));
        // The classify id is sent under the key dealNo. Unlike searchFriends, paging values are
        // always sent, even when zero, with no check on pageSize.
        params.put("dealNo", shopClassifyId);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/radar/list"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i(new String(responseBody));
                    ShopInfoListResultResponse shopInfoResponse = JSON.parseObject(new String(responseBody), ShopInfoListResultResponse.class);
                    if (shopInfoResponse.getCode() == 121000) {
                        callback.onSuccess(shopInfoResponse);
                    } else {
                        callback.onError(shopInfoResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 加载更多站点列表
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param currentRadar 当前雷达
     * @param shopClassifyId 分类Id
     * @param currentPage 当前页数
     * @param pageSize 每页条数
     * @param keyword 关键词
     * @param callback 请求结果
     */
    public static void getSearchShopList(double longitude, double latitude, int currentRadar, String shopClassifyId, int currentPage, int pageSize, String keyword, final ClientCallback callback) {
        // Takes the same parameters as getRadarShopList plus keyword, but posts to the
        // listRealShop path instead of the radar list path, and parses the same
        // ShopInfoListResultResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("distance", String.valueOf(currentRadar));
        params.put("dealNo", shopClassifyId);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("keyword", keyword);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/listRealShop"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i(new String(responseBody));
                    ShopInfoListResultResponse shopInfoResponse = JSON.parseObject(new String(responseBody), ShopInfoListResultResponse.class);
                    if (shopInfoResponse.getCode() == 121000) {
                        callback.onSuccess(shopInfoResponse);
                    } else {
                        callback.onError(shopInfoResponse.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 购物车添加
     *
     * @param productId 商品id
     * @param productNum 产品的数量
     * @param productAttrbute 产品的属性
     * @param skuId 产品类型的skuId
     * @param shopId 唯一标识店铺的Id
     * @param callback 请求结果
     */
    public static void insertCart(String productId, int productNum, String productAttrbute, String skuId, String shopId, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The buyer is always the stored user. productNum is sent as a decimal string, and the sku
        // id goes under the key productSkuId.
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        params.put("productId", productId);
        params.put("productNum", String.valueOf(productNum));
        params.put("productAttrbute", productAttrbute);
        params.put("productSkuId", skuId);
        params.put("shopId", shopId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/shopping_cart/insert"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i(new String(responseBody));
                try {
                    // The reply is parsed as CartResponse, and only its object payload reaches
                    // onSuccess; voiceSettle returns the same type.
                    CartResponse response = JSON.parseObject(new String(responseBody), CartResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    /**
     * 删除购物车
     *
     * @param callback
     */
    public static void deleteCart(final ClientCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // Only buyUserId is sent, with no product or shop, and success passes an empty string.
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/shopping_cart/delete"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("deleteCart:" + new String(responseBody));
                try {
                    CustomResponse response = JSON.parseObject(new String(responseBody), CustomResponse.class);
                    if (response.getCode() == 121000) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    /**
     * 确认订单
     *
     * @param orderInfo 订单信息
     * @param clientCallback
     *
     */
    public static void confirmOrder(OrderInfo orderInfo, final ClientCallback clientCallback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        // Each OrderProduct is copied field by field into a ShopCartItem, so only those five
        // fields are serialized. An empty items list is sent as [], and two products give a
        // two-element array.
        ArrayList<ShopCartItem> shopCarts = new ArrayList<>();
        ShopCartItem item;
        for(OrderProduct product :orderInfo.items){
            item = new ShopCartItem();
            item.productId = product.productId;
            item.productAttrbute = product.productAttrbute;
            item.productNum = product.productNum;
            item.productSkuId = product.productSkuId;
            item.shopId = product.shopId;
            shopCarts.add(item);
        }
        // SerializerFeature.WriteMapNullValue makes fastjson write null fields as explicit nulls
        // instead of omitting them, so each cart item carries all five keys.
        params.put("shopCarts", JSON.toJSONString(shopCarts, SerializerFeature.WriteMapNullValue));
        params.put("shipName",orderInfo.address.deliveryUser);
        // The address prefix and address are joined with no separator: prefix "AB" and address
        // "12" give "AB12".
        params.put("shipAddress",orderInfo.address.getAddressPrefix() + orderInfo.address.address);
        params.put("shipMobile",orderInfo.address.mobile);
        // TextUtils.isEmpty treats both null and "" as empty, so buyMark is sent as "" in either
        // case and is never null.
        params.put("buyMark", TextUtils.isEmpty(orderInfo.remark) ? "": orderInfo.remark);
        // audioLength and paymentType are put as they are held on OrderInfo, without the
        // String.valueOf conversion used for int fields elsewhere in this class.
        params.put("audioLength",orderInfo.audioLength);
        params.put("paymentType",orderInfo.paymentType);
        // The request parameters are built from the map first. The audio file is then attached
        // directly to the RequestParams, because it is a File rather than a text value.
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        try {
            // There are three cases. A non-empty path to an existing file attaches that file. A
            // non-empty path to a missing file attaches nothing. An empty or null path attaches a
            // file named "null" in the app's temp directory, so affixFile is present in that case.
            if(!TextUtils.isEmpty(orderInfo.remarkAudio)){
                File audioFile = new File(orderInfo.remarkAudio);
                if(audioFile.exists()){
                    requestParams.put("affixFile",audioFile);
                }
            }else{
                File nullFile = new File(GGApplication.getInstance().getTempDir() + File.separator + "null");
                // createNewFile leaves an existing file untouched, so repeated orders without
                // audio reuse the same file in the temp directory.
                nullFile.createNewFile();
                requestParams.put("affixFile",nullFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/order/confirmOrder"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("confirmOrder:" + new String(responseBody));
                try {
                    // A confirmed order is parsed as SmartShopOrderResponse, and only its object
                    // payload goes to onSuccess.
                    SmartShopOrderResponse response = JSON.parseObject(new String(responseBody), SmartShopOrderResponse.class);
                    if (response.getCode() == 121000) {
                        clientCallback.onSuccess(response.getObject());
                    } else {
                        clientCallback.onError(response.getMessage(), null);
                    }
                } catch (JSONException e) {
                    clientCallback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                clientCallback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    /**
     * Submits payment for an existing order for the stored user. isPayContinue is put into the map
     * as a Boolean, not a string, so its posted text depends on ParameterUtils. On code 121000 the
     * OrderPaymentResponse payload is returned.
     */
    public static void orderPayment(String orderId, boolean isPayContinue, final ClientCallback clientCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("isPayContinue", isPayContinue);
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        // This is the only post in the class that passes a further argument, 20000, to
        // AppClient.post after the handler.
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/order/payment/submitOrder"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("orderPayment:" + new String(responseBody));
                try {
                    OrderPaymentResponse response = JSON.parseObject(new String(responseBody), OrderPaymentResponse.class);
                    if(response.getCode() == 121000){
                        clientCallback.onSuccess(response.getObject());
                    }else{
                        clientCallback.onError(response.getMessage(),null);
                    }
                } catch (JSONException e) {
                    clientCallback.onFailure("服务器异常，请稍后再试", e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                clientCallback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        }, 20000);
    }

    /**
     * Fetches attribute data for one product. Unlike the other handlers, onSuccess receives the
     * rows from getRows() on ProductAttrResponse rather than the response or its object payload.
     */
    public static void findProductAttr(String productId, final ClientCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", productId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/wshop/product/findAttr"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i(new String(responseBody));
                try {
                    ProductAttrResponse response = JSON.parseObject(new String(responseBody), ProductAttrResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }

    /**
     * 一键结算
     *
     * @param productId 商品唯一标识
     * @param callback 请求结果
     */
    public static void voiceSettle(String productId, String shopId, String productSkuId,final ClientCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends the stored buyer with one product, its shop and sku. The reply is parsed as
        // CartResponse like insertCart, so callers of both get the same payload type.
        params.put("buyUserId", GGApplication.getInstance().getUserId_2());
        params.put("productId", productId);
        params.put("shopId",shopId);
        params.put("productSkuId",productSkuId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/order/voiceSettle"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("voiceSettle:" + new String(responseBody));
                try {
                    CartResponse response = JSON.parseObject(new String(responseBody), CartResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
    }


    /**
     * search更多接口
     *
     * @param userCode 标识用户的id
     * @param os 手机国标号
     * @param callback 请求结果
     */
    public static void searchMore(String userCode, String os, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both values come from the caller, and no user id or device uuid is added. The whole
        // SeekAppListResponse goes to onSuccess.
        params.put("userCode", userCode);
        params.put("os", os);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/app/power/softVerify"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GGApplication.logger.i("search:" + new String(responseBody));
                    SeekAppListResponse appListResponseData = JSON.parseObject(new String(responseBody), SeekAppListResponse.class);
                    if (appListResponseData.getCode() == 121000) {
                        callback.onSuccess(appListResponseData);
                    } else {
                        callback.onError(appListResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });

    }

    /**
     *
     * 加载广告
     *
     */
    public static void getWShopAdvertisement(final ClientCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // isWanderImage is always the string "true"; the caller supplies nothing but the callback.
        params.put("isWanderImage", "true");
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/wander/advertisement"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("getWShopAdvertisement:" + new String(responseBody));
                try {
                    AdEntityResponse adEntityResponseData = JSON.parseObject(new String(responseBody), AdEntityResponse.class);
                    if (adEntityResponseData.getCode() == 121000) {
                        callback.onSuccess(adEntityResponseData);
                    } else {
                        callback.onError(adEntityResponseData.getMessage(), null);
                    }
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Transport failures here are reported with the server-error text, the same text
                // used for parse errors, and not with the network-error text the other methods
                // use.
                callback.onFailure("服务器异常，请稍后再试", null);
            }
        });
    }

    /**
     * 加载商品列表
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param distance  雷达
     * @param keyword   关键字
     * @param currentPage 当前页数
     * @param callback 请求结果
     */
    public static void getWShopProductList(String longitude, String latitude, int distance, String keyword, int currentPage, final ClientCallback callback, Context context) {
        // When called from a SearchProductListActivity, that activity's previous handle is
        // cancelled with interruption allowed and cleared only if cancel returns true. Any other
        // context skips this, and its requests are not tracked.
        if (context instanceof SearchProductListActivity) {
            RequestHandle requestHandle = ((SearchProductListActivity) context).getRequest();
            if(requestHandle!=null){
                boolean canclle = requestHandle.cancel(true);
                if(canclle)
                    ((SearchProductListActivity) context).setRequest(null);
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The stored phone number replaces coordinates only when StrUtil reports both as empty. If
        // only one is empty, both keys are still sent, so longitude "" with latitude "30.5" posts
        // both.
        if(StrUtil.isEmpty(longitude) && StrUtil.isEmpty(latitude)) {
            params.put("phone", GGApplication.getInstance().getUserPhoneNum());
        } else {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        params.put("searchText", keyword);
        params.put("currentPage", String.valueOf(currentPage));
        // A distance of zero or less leaves the key out, so the server gets no distance limit from
        // this call.
        if(distance > 0){
            params.put("distance", String.valueOf(distance));
        }
        // Page size is fixed at 20 whatever the caller wants, so currentPage alone selects the
        // page.
        params.put("pageSize", String.valueOf(20));
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        // Unlike most calls here, the RequestHandle returned by AppClient.post is kept so the
        // search can be cancelled later.
        RequestHandle request = AppClient.post(GGHttpApi.getAbsoluteUrl("/common/wander/product/list"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("getWShopProductList:" + new String(responseBody));
                try {
                    WShopProductListResponse response = JSON.parseObject(new String(responseBody), WShopProductListResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
        // The new handle is stored on the activity for the next search to cancel. It replaces any
        // handle still held, including one whose cancel returned false.
        if (context instanceof SearchProductListActivity) {
            ((SearchProductListActivity) context).setRequest(request);
        }
    }

    /**
     * 一键搜店列表
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param keyword 关键字
     * @param currentPage 当前页数
     * @param callback 请求结果
     * @param context SearchShopListActivity界面
     */
    public static void getWShopSideList(String longitude, String latitude, String keyword, int currentPage, final ClientCallback callback, Context context){
        // The same cancel-then-replace sequence as getWShopProductList, but keyed to
        // SearchShopListActivity; other contexts are not tracked.
        if (context instanceof SearchShopListActivity) {
            RequestHandle requestHandle = ((SearchShopListActivity) context).getRequest();
            if(requestHandle!=null){
                boolean canclle = requestHandle.cancel(true);
                if(canclle)
                    ((SearchShopListActivity) context).setRequest(null);
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The same location rule applies: the phone number is sent only when both coordinates are
        // empty. The stored user id is always added as well.
        if(StrUtil.isEmpty(longitude) && StrUtil.isEmpty(latitude)) {
            params.put("phone", GGApplication.getInstance().getUserPhoneNum());
        } else {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("keyword", keyword);
        params.put("currentPage", String.valueOf(currentPage));
        // The page size is fixed at 20, as in the product search.
        params.put("pageSize", String.valueOf(20));
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        RequestHandle request = AppClient.post(GGHttpApi.getAbsoluteUrl("/common/listSideShop"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("getWShopSideList:" + new String(responseBody));
                try {
                    WShopListResponse response = JSON.parseObject(new String(responseBody), WShopListResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
        // The handle is saved so the next call from the same activity can cancel this request
        // before starting its own.
        if (context instanceof SearchShopListActivity) {
            ((SearchShopListActivity) context).setRequest(request);
        }
    }

    /**
     * 获取我的一键搜店列表
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param pageSize 每页条数
     * @param currentPage 当前页数
     * @param callback 请求结果
     */
    public static void getWShopFollowedList(String longitude, String latitude, int pageSize, int currentPage, final ClientCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same location rule as the searches but does no request cancellation, and here
        // the caller chooses pageSize.
        if(StrUtil.isEmpty(longitude) && StrUtil.isEmpty(latitude)) {
            params.put("phone", GGApplication.getInstance().getUserPhoneNum());
        } else {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/listFollowedShop"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("getWShopFollowedList:" + new String(responseBody));
                try {
                    WShopListResponse response = JSON.parseObject(new String(responseBody), WShopListResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }

    /**
     * 分类列表获取商品
     * @param currentPage 当前页数
     * @param longitude 经度
     * @param latitude 纬度
     * @param distance 雷达
     * @param categoryId 分类ID
     * @param callback 请求结果
     */
    public static void byCategory(int currentPage, String longitude, String latitude, String distance, String categoryId, final ClientCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // currentPage and the fixed page size 20 are put as Integer objects rather than strings,
        // so their posted form depends on ParameterUtils.
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);
        if(StrUtil.isEmpty(longitude) && StrUtil.isEmpty(latitude)) {
            params.put("phone", GGApplication.getInstance().getUserPhoneNum());
        } else {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        // distance is left out when it is null or empty, so an empty string from the caller means
        // no distance limit is sent.
        if(!TextUtils.isEmpty(distance))
            params.put("distance", distance);
        params.put("categoryId", categoryId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/list/product/byCategory"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GGApplication.logger.i("listProductByCategory:" + new String(responseBody));
                try {
                    // Parses the byte array directly with fastjson's byte[] overload, which
                    // decodes the bytes itself, instead of building a String first as the other
                    // handlers do.
                    WShopProductListResponse response = JSON.parseObject(responseBody, WShopProductListResponse.class);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                callback.onFailure("网络异常，请稍后再试", null);
            }
        });
    }


    /**
     * 分享成功次数统计
     * @param productId 产品的id
     * @param callback 请求结果
     */
    public static void shareInfoCount(String productId,final ClientCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the product id is sent; no user id or location is added.
        params.put("productId", productId);
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        AppClient.post(GGHttpApi.getAbsoluteUrl("/common/wshop/product/share"), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // This failure handler does not print the Throwable and passes only the
                // network-error text and null.
                callback.onFailure("网络异常，请稍后再试", null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is only logged here. No response bean is parsed and no code is
                // compared, and the broad catch routes any exception during logging to onFailure.
                try {
                    GGApplication.logger.i("shareInfoCount:" + new String(responseBody));
                } catch (Exception e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                }
            }
        });
    }
}
