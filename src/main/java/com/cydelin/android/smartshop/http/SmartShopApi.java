package com.cydelin.android.smartshop.http;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.io.http.ClientConst;
import com.cydelin.android.io.http.ParameterUtils;
import com.cydelin.android.smartshop.entity.ExpressInfo;
import com.cydelin.android.smartshop.entity.OrdersListParam;
import com.cydelin.android.smartshop.entity.ProducBatchOperate;
import com.cydelin.android.smartshop.entity.ShopOrderParam;
import com.cydelin.android.smartshop.entity.SmartShopLeadProductListItem;
import com.cydelin.android.smartshop.entity.SmartShopOrderDetail;
import com.cydelin.android.smartshop.entity.SmartShopOrderItem;
import com.cydelin.android.smartshop.entity.SmartShopProduct;
import com.cydelin.android.smartshop.entity.SmartShopProductDetail;
import com.cydelin.android.smartshop.entity.SmartShopProductPunish;
import com.cydelin.android.smartshop.http.bean.OrderDetailResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopCustomerListResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopDynamicListResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopInfoResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopListResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopManagerInfoResponse;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.SmartShopOrder;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The smart shop's calls to the back end, for the logged-in user's shop, made as GGHttpApi makes
 * its calls. Each callback's onSuccess gets the parsed response; a code other than success goes
 * to onError with the server's message, an answer that does not parse or no answer to onFailure.
 */
public class SmartShopApi extends TXApi {

    public static final int PAGE_SIZE = 20;

    /** The shop's figures: orders by state, followers, visits, news. */
    public static void getShopInfo(ClientCallback callback) {
        post("/common/helper/smartshop/info", params(), null, SmartShopInfoResponse.class, callback);
    }

    /** The shop's own data as its manager edits it. */
    public static void getShopManagerInfo(ClientCallback callback) {
        post("/common/helper/smartshop/manager", params(), null, SmartShopManagerInfoResponse.class, callback);
    }

    /** Saves the shop's data; a logo or sign image that is a local file is sent with it. */
    public static void updateShop(String shopName, String hotline, String areaNo, String address, String shopLogo,
                                  String backImage, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("shopName", shopName);
        params.put("hotline", hotline);
        params.put("areaNo", areaNo);
        params.put("address", address);
        Map<String, String> files = new HashMap<String, String>();
        files.put("shopLogo", shopLogo);
        files.put("backImage", backImage);
        post("/common/helper/smartshop/manager/save", params, files, SmartShopManagerInfoResponse.class, callback);
    }

    /** One page of the shop's customers: type 0 those who ordered, type 1 those who follow it. */
    public static void listCustomers(int type, int page, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("type", type);
        params.put("currentPage", page);
        params.put("pageSize", PAGE_SIZE);
        post("/common/helper/smartshop/customers", params, null, SmartShopCustomerListResponse.class, callback);
    }

    /** One page of the shop's news, newest first. */
    public static void listDynamics(int page, int pageSize, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        post("/common/helper/smartshop/news", params, null, SmartShopDynamicListResponse.class, callback);
    }

    /** Publishes a news item with its picture (a local file). */
    public static void publishDynamic(String title, String imagePath, String content, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("title", title);
        params.put("newMark", content);
        Map<String, String> files = new HashMap<String, String>();
        files.put("newsImg", imagePath);
        post("/common/helper/smartshop/news/publish", params, files, BaseResponseData.class, callback);
    }

    /** One page of the shop's orders in a state (1 unpaid to 4 done), newest first. */
    public static void listOrders(int orderState, int page, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("orderState", orderState);
        params.put("currentPage", page);
        params.put("pageSize", PAGE_SIZE);
        post("/common/helper/smartshop/orders", params, null,
                new TypeReference<SmartShopListResponse<SmartShopOrder>>() {}.getType(), callback);
    }

    /** An order with its items, as an OrderDetailResponse. */
    public static void getOrderById(String orderId, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("orderId", orderId);
        post("/common/helper/smartshop/order", params, null, OrderDetailResponse.class, callback);
    }

    /**
     * The seller acts on an order: actionType is one of SmartShopOrder's EVENT_SELL_* (cancel,
     * send with express code and waybill number as the two action parameters, remark).
     */
    public static void updateOrder(String orderId, int actionType, String markText, String actionParam1,
                                   String actionParam2, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("orderId", orderId);
        params.put("eventType", actionType);
        params.put("sellerMark", markText == null ? "" : markText);
        params.put("expressCode", actionParam1 == null ? "" : actionParam1);
        params.put("waybillNum", actionParam2 == null ? "" : actionParam2);
        post("/common/helper/smartshop/order/update", params, null, OrderDetailResponse.class, callback);
    }

    /** Sends the order's new freight and total and each item's discount. */
    public static void changeOrderPrice(SmartShopOrderDetail orderDetail, ClientCallback callback) {
        ShopOrderParam order = new ShopOrderParam();
        order.refrenceId = orderDetail.getShopOrder().getRefrenceId();
        order.userId = GGApplication.getInstance().getUserId_2();
        order.newFreight = orderDetail.getShopOrder().getNewFreight();
        List<OrdersListParam> items = new ArrayList<OrdersListParam>();
        if (orderDetail.getOrdersList() != null) {
            for (SmartShopOrderItem item : orderDetail.getOrdersList()) {
                OrdersListParam param = new OrdersListParam();
                param.refrenceId = item.getRefrenceId();
                param.privilege = item.getPrivilege();
                items.add(param);
            }
        }
        Map<String, Object> params = params();
        params.put("shopOrder", JSON.toJSONString(order));
        params.put("ordersList", JSON.toJSONString(items));
        params.put("newTotalPrice", orderDetail.getShopOrder().getNewTotalPrice());
        post("/common/helper/smartshop/order/changePrice", params, null, OrderDetailResponse.class, callback);
    }

    /** The express companies that an order can be sent with. */
    public static void getDeliveryInfo(ClientCallback callback) {
        post("/common/helper/smartshop/express", params(), null,
                new TypeReference<SmartShopListResponse<ExpressInfo>>() {}.getType(), callback);
    }

    /** The page that tracks a sent order's parcel. */
    public static String buildExpressUrl(String expressCode, String waybillNum) {
        return getAbsoluteUrl("/common/helper/smartshop/express/query") + "?expressCode=" + expressCode
                + "&waybillNum=" + waybillNum;
    }

    /** One page of the shop's products: state 0 on sale, 1 off the shelf, 2 sold out. */
    public static void listProducts(int state, int page, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("productState", state);
        params.put("currentPage", page);
        params.put("pageSize", PAGE_SIZE);
        post("/common/helper/smartshop/products", params, null,
                new TypeReference<SmartShopListResponse<SmartShopProduct>>() {}.getType(), callback);
    }

    /** A product with its figures and pictures. */
    public static void getProductDetail(String productId, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("productId", productId);
        post("/common/helper/smartshop/product", params, null,
                new TypeReference<BaseResponseData<SmartShopProductDetail>>() {}.getType(), callback);
    }

    /** Saves a new or edited product; its new pictures (local files) are sent with it. */
    public static void publishProduct(String userId, SmartShopProductPunish product, ClientCallback callback) {
        product.setUserId(userId);
        product.setWshopId(GGApplication.getInstance().getWShopId());
        Map<String, Object> params = params();
        params.put("product", JSON.toJSONString(product));
        Map<String, String> files = new HashMap<String, String>();
        if (product.getImages() != null) {
            for (int i = 0; i < product.getImages().size(); i++) {
                files.put("image" + i, product.getImages().get(i));
            }
        }
        post("/common/helper/smartshop/product/publish", params, files, BaseResponseData.class, callback);
    }

    /** Puts products on sale (SmartShopProductPunish.PRODUCTSTATE_UP) or takes them off. */
    public static void updateProductState(ArrayList<String> productIds, int state, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("productIds", JSON.toJSONString(productIds));
        params.put("productState", state);
        post("/common/helper/smartshop/product/state", params, null,
                new TypeReference<SmartShopListResponse<ProducBatchOperate>>() {}.getType(), callback);
    }

    public static void deleteProducts(ArrayList<String> productIds, String userId, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("productIds", JSON.toJSONString(productIds));
        params.put("userId", userId);
        post("/common/helper/smartshop/product/delete", params, null,
                new TypeReference<SmartShopListResponse<ProducBatchOperate>>() {}.getType(), callback);
    }

    /** One page of the product library: those not yet brought into the shop, or those that were. */
    public static void listLeadProducts(boolean imported, int page, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("isImport", imported);
        params.put("currentPage", page);
        params.put("pageSize", PAGE_SIZE);
        post("/common/helper/smartshop/library", params, null,
                new TypeReference<SmartShopListResponse<SmartShopLeadProductListItem>>() {}.getType(), callback);
    }

    /** Brings library products into the shop, off the shelf until they are published. */
    public static void leadinProducts(ArrayList<String> productIds, ClientCallback callback) {
        Map<String, Object> params = params();
        params.put("productIds", JSON.toJSONString(productIds));
        post("/common/helper/smartshop/library/import", params, null,
                new TypeReference<SmartShopListResponse<ProducBatchOperate>>() {}.getType(), callback);
    }

    /** The logged-in user and the shop: every call is for them. */
    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", GGApplication.getInstance().getUserId_2());
        params.put("wshopId", GGApplication.getInstance().getWShopId());
        return params;
    }

    private static void post(String path, Map<String, Object> params, Map<String, String> files, final Type type,
                             final ClientCallback callback) {
        RequestParams requestParams = ParameterUtils.getRequestParams(params, "YOUR_SERVICE_CODE");
        if (files != null) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                // only a picture chosen on this device goes up; one already on the server stays
                if (file.getValue() != null && new File(file.getValue()).isFile()) {
                    try {
                        requestParams.put(file.getKey(), new File(file.getValue()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        AppClient.post(getAbsoluteUrl(path), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Object response;
                try {
                    response = JSON.parseObject(new String(responseBody), type);
                } catch (JSONException e) {
                    callback.onFailure("服务器异常，请稍后再试", e);
                    return;
                }
                int code = response instanceof BaseResponseData ? ((BaseResponseData<?>) response).getCode()
                        : ((SmartShopListResponse<?>) response).getCode();
                String message = response instanceof BaseResponseData ? ((BaseResponseData<?>) response).getMessage()
                        : ((SmartShopListResponse<?>) response).getMessage();
                if (code == ClientConst.SUCCESS) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(message, null);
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
     * Base of the screens' callbacks: a failure or an error closes the screen's progress dialog
     * and shows the message.
     */
    public abstract static class Callback<T extends Activity> implements ClientCallback {
        protected final T screen;

        protected Callback(T screen) {
            this.screen = screen;
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFailure(String message, Exception error) {
            onError(message, error);
        }

        @Override
        public void onError(String message, Exception error) {
            if (screen instanceof BaseActivity) {
                ((BaseActivity) screen).closeProgressDialog();
            }
            Toast.makeText(screen, message, Toast.LENGTH_SHORT).show();
        }
    }
}
