package com.cydelin.android.scanstore.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ClientConst;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.http.bean.BussinessCategoryResponse;
import com.cydelin.android.scanstore.http.bean.StoreCountResponse;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan store's calls to the back end, made as GGHttpApi makes its calls. Each answer reaches
 * the callback on the caller's looper: onSuccess with the answer, onError with the server's
 * message, onFailure when the server can't be reached or answers no envelope.
 */
public class StoreApi extends TXApi {

    /** The number of stores that the surveyor has uploaded: a StoreCountResponse. */
    public static void syncStores(String userId, ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        post("/scanstore/store/count", map, null, StoreCountResponse.class, callback);
    }

    /** The business categories: a BussinessCategoryResponse. */
    public static void fetchStores(ClientCallback callback) {
        post("/scanstore/category/list", new HashMap<String, Object>(), null, BussinessCategoryResponse.class, callback);
    }

    /**
     * One page (the first is 1) of the stores that the surveyor has uploaded: the answer's "rows"
     * (SyncStoreResponse each) and "total".
     */
    public static void getSyncStoreList(int businessId, int currentPage, int pageSize, ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("businessId", businessId);
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        post("/scanstore/store/list", map, null, null, callback);
    }

    /**
     * The store's info, under the names that the server's store answer uses; a store that the server
     * knows (its storeId) is updated. The answer's object is the server's id of the store.
     */
    public static void uploadStore(StoreEntity store, ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", store.getAccountId());
        map.put("clientId", store.getStoreId());
        map.put("shopName", store.getStoreName());
        map.put("shopAddress", store.getStoreAddr());
        map.put("gpsX", store.getLongitude());
        map.put("gpsY", store.getLatitude());
        map.put("shopManager", store.getStoreManagerName());
        map.put("shopManagerMobile", store.getStorePhoneNum());
        map.put("shopManagerPhone", store.getStoreFixNum());
        map.put("trade", store.getStoreCategory());
        map.put("openTime", store.getStoreCreateTime());
        map.put("environment", store.getStoreEnvironment());
        map.put("shape", store.getStoreType());
        map.put("model", store.getStoreSaleModel());
        map.put("scale", store.getStoreNumber());
        map.put("shopMeters", store.getStoreSize());
        map.put("employeNumber", store.getStoreSalePeopleNumber());
        map.put("brand", store.getStoreBrand());
        map.put("shopIntro", store.getStoreIntroduction());
        post("/scanstore/store/upload", map, null, CustomResponse.class, callback);
    }

    /** One picture of a store that the server knows; isMain marks its header picture. The answer's object is its url. */
    public static void uploadStorePic(String storeId, PicEntity pic, boolean isMain, ClientCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", storeId);
        map.put("isMain", isMain ? "1" : "0");
        post("/scanstore/store/uploadPic", map, new File(pic.getPicFilePath()), CustomResponse.class, callback);
    }

    /** type null hands the answer on as a JSONObject. */
    private static void post(String path, Map<String, Object> map, File file, final Class<?> type,
                             final ClientCallback callback) {
        RequestParams params = ParameterUtils.getRequestParams(map, "YOUR_SERVICE_CODE");
        if (file != null) {
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                callback.onFailure("图片不存在", e);
                return;
            }
        }
        AppClient.post(getAbsoluteUrl(path), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject answer;
                try {
                    answer = JSON.parseObject(new String(responseBody));
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                    return;
                }
                if (answer == null || answer.getIntValue("code") != ClientConst.SUCCESS) {
                    callback.onError(answer == null ? "服务器异常，请稍后再试" : answer.getString("message"), null);
                } else {
                    callback.onSuccess(type == null ? answer : answer.toJavaObject(type));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onFailure("网络异常，请稍后再试", error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
