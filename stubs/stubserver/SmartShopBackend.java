/*
 * Stand-in for the smart shop's part of the app's back end (the real one can't be had): the
 * /common/helper/smartshop/ paths that smartshop.http.SmartShopApi calls, for the logged-in
 * user's shop. It works on Backend's state (shops, products, orders placed through the app,
 * follows, users, files) and keeps its own: the preset orders, news, the product library and
 * what was brought in from it, from data.json's "smartshop" key. Changes are kept in memory and
 * show on the next read.
 */
package stubserver;

import static stubserver.Backend.err;
import static stubserver.Backend.find;
import static stubserver.Backend.id;
import static stubserver.Backend.n;
import static stubserver.Backend.objects;
import static stubserver.Backend.ok;
import static stubserver.Backend.p;
import static stubserver.Backend.s;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SmartShopBackend {

    static final String PREFIX = "/common/helper/smartshop/";
    static final String ON_SHELF = "ON_SHELF", OFF_SHELF = "OFF_SHELF";
    /** An order paid for is to be sent within three days. */
    static final long SEND_WITHIN = 3 * Backend.DAY;

    private final Backend b;
    private JSONObject data;
    /** Orders of the data file, beside those placed through the app (Backend.orders). */
    final List<JSONObject> presetOrders = new ArrayList<>();
    final Map<String, List<JSONObject>> news = new HashMap<>();
    final Map<String, Set<String>> imported = new HashMap<>();

    SmartShopBackend(Backend b) {
        this.b = b;
    }

    void reset() {
        data = b.data.getJSONObject("smartshop");
        presetOrders.clear();
        news.clear();
        imported.clear();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> f : data.getJSONObject("followers").entrySet()) {
            b.follows.computeIfAbsent(f.getKey(), k -> new LinkedHashSet<>()).add((String) f.getValue());
        }
        for (JSONObject o : objects(data.getJSONArray("orders"))) {
            presetOrders.add(presetOrder(o, now - o.getIntValue("hoursAgo") * 3600_000L));
        }
        for (JSONObject n : objects(data.getJSONArray("news"))) {
            JSONObject shop = find(b.data.getJSONArray("shops"), n.getString("shopId"));
            addNews(shop, n.getString("title"), n.getString("newMark"), "", now - n.getIntValue("daysAgo") * Backend.DAY);
        }
    }

    Object handle(StubServer.Req r) {
        String path = r.path.substring(PREFIX.length());
        if (path.equals("express/query")) {
            return expressPage(r);
        }
        if (path.equals("express")) {
            return list(objects(data.getJSONArray("express")), objects(data.getJSONArray("express")).size());
        }
        JSONObject user = b.users.get(p(r, "userId"));
        JSONObject shop = user == null ? null : find(b.data.getJSONArray("shops"), s(user.get("wshopId")));
        if (shop == null) {
            return err("您还没有微店");
        }
        String shopId = shop.getString("refrenceId");
        switch (path) {
            case "info":
                return ok(info(shop));
            case "manager":
                return ok(manager(shop));
            case "manager/save": {
                if (p(r, "shopName").isEmpty() || p(r, "address").isEmpty()) {
                    return err("请填写店名和地址");
                }
                for (String k : new String[] {"shopName", "hotline", "areaNo", "address"}) {
                    shop.put(k, p(r, k));
                }
                for (String k : new String[] {"shopLogo", "backImage"}) {
                    if (r.files.containsKey(k)) {
                        shop.put(k, store(r.files.get(k), ".jpg"));
                    }
                }
                return ok(manager(shop));
            }
            case "customers":
                return page(n(r, "type", 0) == 1 ? followers(shopId) : buyers(shopId), r);
            case "news":
                return page(news(shopId), r);
            case "news/publish": {
                if (p(r, "title").isEmpty() || p(r, "newMark").isEmpty() || !r.files.containsKey("newsImg")) {
                    return err("请填写标题、内容并选择图片");
                }
                JSONObject item = addNews(shop, p(r, "title"), p(r, "newMark"), store(r.files.get("newsImg"), ".jpg"),
                        System.currentTimeMillis());
                shop.put("shopNews", item.getString("title"));
                shop.put("newTimes", item.getLongValue("createTime"));
                // the shop's followers hear of it through the chat service
                b.publishNews(shopId, item.getString("title"));
                return ok(item);
            }
            case "orders": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : orders(shopId)) {
                    if (o.getIntValue("orderState") == n(r, "orderState", 0)) {
                        rows.add(orderOut(o));
                    }
                }
                rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
                return page(rows, r);
            }
            case "order": {
                JSONObject o = order(shopId, p(r, "orderId"));
                return o == null ? err("订单不存在") : ok(orderDetail(o));
            }
            case "order/update":
                return updateOrder(order(shopId, p(r, "orderId")), r);
            case "order/changePrice":
                return changePrice(order(shopId, JSON.parseObject(p(r, "shopOrder")).getString("refrenceId")), r);
            case "products": {
                int state = n(r, "productState", 0);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject prod : products(shopId)) {
                    boolean onShelf = ON_SHELF.equals(state(prod)), soldOut = prod.getIntValue("productStore") <= 0;
                    if (state == 1 ? !onShelf : onShelf && (state == 2) == soldOut) {
                        rows.add(productOut(prod, shop));
                    }
                }
                // the newest first
                rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
                return page(rows, r);
            }
            case "product": {
                JSONObject prod = product(shopId, p(r, "productId"));
                return prod == null ? err("商品不存在") : ok(productDetail(prod, shop, r.base));
            }
            case "product/publish":
                return publish(shop, JSON.parseObject(p(r, "product")), r);
            case "product/state":
            case "product/delete": {
                List<JSONObject> rows = new ArrayList<>();
                for (String id : JSON.parseArray(p(r, "productIds"), String.class)) {
                    JSONObject prod = product(shopId, id);
                    if (prod != null && path.endsWith("state")) {
                        prod.put("productState", n(r, "productState", 0) == 0 ? ON_SHELF : OFF_SHELF);
                        prod.put("updateTime", System.currentTimeMillis());
                    } else if (prod != null) {
                        b.data.getJSONArray("products").remove(prod);
                    }
                    rows.add(batchResult(id, prod == null ? "商品不存在" : "操作成功"));
                }
                return list(rows, rows.size());
            }
            case "library": {
                boolean wanted = "true".equals(p(r, "isImport"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : objects(data.getJSONArray("library"))) {
                    boolean done = imported(shopId).contains(item.getString("productId"));
                    if (done == wanted) {
                        JSONObject o = (JSONObject) item.clone();
                        o.put("isImport", done);
                        rows.add(o);
                    }
                }
                return page(rows, r);
            }
            case "library/import": {
                List<JSONObject> rows = new ArrayList<>();
                for (String id : JSON.parseArray(p(r, "productIds"), String.class)) {
                    JSONObject item = null;
                    for (JSONObject l : objects(data.getJSONArray("library"))) {
                        item = l.getString("productId").equals(id) ? l : item;
                    }
                    String message = item == null ? "商品不存在" : imported(shopId).contains(id) ? "已导入" : "导入成功";
                    if (message.equals("导入成功")) {
                        leadin(shop, item);
                    }
                    rows.add(batchResult(id, message));
                }
                return list(rows, rows.size());
            }
            default:
                return null;
        }
    }

    // ---- shop ----

    private JSONObject info(JSONObject shop) {
        String shopId = shop.getString("refrenceId");
        int[] byState = new int[7];
        int voice = 0;
        for (JSONObject o : orders(shopId)) {
            byState[o.getIntValue("orderState")]++;
            voice += s(o.get("affixFile")).isEmpty() ? 0 : 1;
        }
        JSONObject o = new JSONObject(true);
        o.put("wshopId", shopId);
        o.put("wshopName", shop.getString("shopName"));
        o.put("wshopLogo", s(shop.get("shopLogo")));
        o.put("newOrderCount", byState[1]);
        o.put("unHandledOrderCount", byState[2]);
        o.put("handledOrderCount", byState[3]);
        o.put("successOrderCount", byState[4]);
        o.put("voiceOrderCount", voice);
        o.put("followCount", followers(shopId).size());
        o.put("visitCount", shop.getIntValue("visitCount"));
        o.put("askCount", shop.getIntValue("askCount"));
        o.put("shopNewsCount", news(shopId).size());
        o.put("shopNewsSended", news(shopId).size());
        return o;
    }

    private JSONObject manager(JSONObject shop) {
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", shop.getString("refrenceId"));
        o.put("userId", shop.getString("userId"));
        for (String k : new String[] {"shopName", "shopLogo", "backImage", "shopMark", "address", "areaNo", "hotline", "gpsX", "gpsY"}) {
            o.put(k, s(shop.get(k)));
        }
        JSONObject areas = b.data.getJSONObject("areas");
        String areaNo = s(shop.get("areaNo"));
        if (areaNo.length() == 6) {
            o.put("provinceName", s(areas.get(areaNo.substring(0, 2) + "0000")));
            o.put("cityName", s(areas.get(areaNo.substring(0, 4) + "00")));
            o.put("areaName", s(areas.get(areaNo)));
        }
        o.put("approveState", 1);
        o.put("shopState", 1);
        return o;
    }

    /** Those who follow the shop, as customers. */
    private List<JSONObject> followers(String shopId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Set<String>> f : b.follows.entrySet()) {
            if (f.getValue().contains(shopId) && b.users.containsKey(f.getKey())) {
                rows.add(customer(b.users.get(f.getKey()), 0));
            }
        }
        return rows;
    }

    /** Those who ordered from the shop, with how many orders each. */
    private List<JSONObject> buyers(String shopId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject o : orders(shopId)) {
            counts.merge(o.getString("buyUserId"), 1, Integer::sum);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            if (b.users.containsKey(c.getKey())) {
                rows.add(customer(b.users.get(c.getKey()), c.getValue()));
            }
        }
        return rows;
    }

    private static JSONObject customer(JSONObject u, int orderCount) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getString("refrenceId"));
        for (String k : new String[] {"userName", "userPhoto", "userSign"}) {
            o.put(k, s(u.get(k)));
        }
        o.put("orderCount", orderCount);
        return o;
    }

    private List<JSONObject> news(String shopId) {
        return news.computeIfAbsent(shopId, k -> new ArrayList<>());
    }

    private JSONObject addNews(JSONObject shop, String title, String text, String image, long time) {
        JSONObject n = new JSONObject(true);
        n.put("refrenceId", id());
        n.put("shopId", shop.getString("refrenceId"));
        n.put("userId", shop.getString("userId"));
        n.put("author", shop.getString("shopName"));
        n.put("title", title);
        n.put("newMark", text);
        n.put("newsImg", image);
        n.put("linkUrl", "/wshop/helper/wshop/viewNewsList?wshopId=" + shop.getString("refrenceId"));
        n.put("published", 1);
        n.put("createTime", time);
        news(shop.getString("refrenceId")).add(0, n);
        return n;
    }

    // ---- orders ----

    /** The shop's orders: those of the data file and those placed through the app. */
    private List<JSONObject> orders(String shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> list : List.of(presetOrders, b.orders)) {
            for (JSONObject o : list) {
                if (o.getString("shopId").equals(shopId)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private JSONObject order(String shopId, String id) {
        for (JSONObject o : orders(shopId)) {
            if (o.getString("refrenceId").equals(id) || o.getString("orderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Object updateOrder(JSONObject o, StubServer.Req r) {
        if (o == null) {
            return err("订单不存在");
        }
        int state = o.getIntValue("orderState");
        switch (n(r, "eventType", 0)) {
            case 5:
                if (state != 1 && state != 2) {
                    return err("订单已不能取消");
                }
                o.put("orderState", 5);
                break;
            case 6: {
                JSONObject express = null;
                for (JSONObject e : objects(data.getJSONArray("express"))) {
                    express = e.getString("dictKey").equals(p(r, "expressCode")) ? e : express;
                }
                if (state != 2) {
                    return err("订单不是待发货状态");
                }
                if (express == null || p(r, "waybillNum").isEmpty()) {
                    return err("请选择快递公司并填写运单号");
                }
                o.put("orderState", 3);
                o.put("expressCode", express.getString("dictKey"));
                o.put("expressName", express.getString("dictValue"));
                o.put("waybillNum", p(r, "waybillNum"));
                break;
            }
            case 9:
                o.put("sellerMark", p(r, "sellerMark"));
                break;
            default:
                return err("不支持的操作");
        }
        o.put("updateTime", System.currentTimeMillis());
        return ok(orderDetail(o));
    }

    /** New freight and discounts: the new total is what the items cost, plus freight, less discounts. */
    private Object changePrice(JSONObject o, StubServer.Req r) {
        if (o == null) {
            return err("订单不存在");
        }
        if (o.getIntValue("orderState") != 1) {
            return err("买家已付款，不能修改价格");
        }
        Map<String, String> discounts = new HashMap<>();
        for (JSONObject d : objects(JSON.parseArray(p(r, "ordersList")))) {
            discounts.put(d.getString("refrenceId"), s(d.get("privilege")));
        }
        String freight = s(JSON.parseObject(p(r, "shopOrder")).get("newFreight"));
        BigDecimal total = money(freight);
        for (JSONObject item : objects(o.getJSONArray("items"))) {
            String discount = discounts.getOrDefault(item.getString("refrenceId"), s(item.get("privilege")));
            BigDecimal cost = money(item.getString("productPrice")).multiply(new BigDecimal(item.getIntValue("productNum")));
            if (money(discount).compareTo(BigDecimal.ZERO) > 0 && money(discount).compareTo(cost) >= 0) {
                return err("优惠必须小于原价");
            }
            total = total.add(cost).subtract(money(discount));
        }
        for (JSONObject item : objects(o.getJSONArray("items"))) {
            item.put("privilege", discounts.getOrDefault(item.getString("refrenceId"), s(item.get("privilege"))));
        }
        String newTotal = total.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        o.put("newFreight", freight.isEmpty() ? "0" : freight);
        o.put("newTotalPrice", newTotal);
        o.put("payAmountChang", true);
        o.put("updateTime", System.currentTimeMillis());
        // the buyer is told through the chat service
        b.tellNewPrice(o);
        return ok(orderDetail(o));
    }

    private static JSONObject orderOut(JSONObject o) {
        JSONObject out = (JSONObject) o.clone();
        out.remove("items");
        if (s(out.get("buyMark")).isEmpty() && !s(o.get("affixFile")).isEmpty()) {
            // a voice remark is the buyer's remark
            out.put("buyMark", o.getString("affixFile"));
        }
        return out;
    }

    private static JSONObject orderDetail(JSONObject o) {
        JSONObject shopOrder = orderOut(o);
        long waiting = o.getIntValue("orderState") == 2 ? o.getLongValue("updateTime") + SEND_WITHIN - System.currentTimeMillis() : 0;
        shopOrder.put("waitingTime", Math.max(0, waiting));
        shopOrder.put("isLocked", false);
        JSONArray items = new JSONArray();
        for (JSONObject i : objects(o.getJSONArray("items"))) {
            JSONObject item = new JSONObject(true);
            item.put("orderId", o.getString("refrenceId"));
            for (String k : new String[] {"refrenceId", "productId", "productNo", "productTitle", "productImage", "productAttrbute", "freight"}) {
                item.put(k, s(i.get(k)));
            }
            item.put("price", i.getString("productPrice"));
            item.put("quantity", i.getIntValue("productNum"));
            item.put("privilege", s(i.get("privilege")).isEmpty() ? "0" : i.getString("privilege"));
            items.add(item);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("shopOrder", shopOrder);
        detail.put("ordersList", items);
        return detail;
    }

    /** An order of the data file, in the form of those placed through the app. */
    private JSONObject presetOrder(JSONObject p, long time) {
        JSONObject shop = find(b.data.getJSONArray("shops"), p.getString("shopId"));
        JSONObject seller = b.users.get(shop.getString("userId")), buyer = b.users.get(p.getString("buyUserId"));
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", id());
        o.put("orderId", p.getString("orderId"));
        o.put("shopId", shop.getString("refrenceId"));
        o.put("shopName", shop.getString("shopName"));
        o.put("userId", seller.getString("refrenceId"));
        o.put("userCode", seller.getString("userCode"));
        o.put("userName", seller.getString("userName"));
        o.put("buyUserId", buyer.getString("refrenceId"));
        o.put("buyUserCode", buyer.getString("userCode"));
        o.put("buyUserName", buyer.getString("userName"));
        for (String k : new String[] {"shipName", "shipAddress", "shipMobile", "buyMark"}) {
            o.put(k, s(p.get(k)));
        }
        JSONArray items = new JSONArray();
        int num = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject i : objects(p.getJSONArray("items"))) {
            JSONObject prod = find(b.data.getJSONArray("products"), i.getString("productId"));
            JSONObject item = new JSONObject(true);
            item.put("refrenceId", id());
            item.put("productId", prod.getString("refrenceId"));
            item.put("productTitle", prod.getString("name"));
            item.put("productImage", s(prod.get("imageUrl")));
            item.put("productNo", prod.getString("productNo"));
            item.put("productPrice", prod.getString("price"));
            item.put("productNum", i.getIntValue("productNum"));
            item.put("productAttrbute", s(i.get("productAttrbute")));
            item.put("freight", "0.00");
            items.add(item);
            num += i.getIntValue("productNum");
            total = total.add(money(prod.getString("price")).multiply(new BigDecimal(i.getIntValue("productNum"))));
        }
        JSONObject first = (JSONObject) items.get(0);
        o.put("productTitle", first.getString("productTitle"));
        o.put("productImage", first.getString("productImage"));
        o.put("productNum", num);
        o.put("ordersCount", items.size());
        o.put("freight", "0.00");
        o.put("totalPrice", total.setScale(2).toString());
        o.put("orderState", p.getIntValue("orderState"));
        o.put("paymentType", p.getIntValue("paymentType"));
        o.put("affixFile", "");
        o.put("createTime", time);
        o.put("updateTime", time);
        o.put("items", items);
        return o;
    }

    private Object expressPage(StubServer.Req r) {
        StringBuilder body = new StringBuilder();
        for (List<JSONObject> list : List.of(presetOrders, b.orders)) {
            for (JSONObject o : list) {
                if (p(r, "waybillNum").equals(o.getString("waybillNum")) && p(r, "expressCode").equals(o.getString("expressCode"))) {
                    body.append("<p>").append(o.getString("expressName")).append(" ").append(o.getString("waybillNum"))
                            .append("：订单").append(o.getString("orderId")).append(o.getIntValue("orderState") == 3 ? " 运输中" : " 已签收")
                            .append("，收件人 ").append(o.getString("shipName")).append("</p>");
                }
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>快递查询</title></head><body><h3>快递查询</h3>"
                + (body.length() == 0 ? "<p>查无此单</p>" : body) + "</body></html>";
    }

    // ---- products ----

    private List<JSONObject> products(String shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject prod : objects(b.data.getJSONArray("products"))) {
            if (prod.getString("shopId").equals(shopId)) {
                out.add(prod);
            }
        }
        return out;
    }

    private JSONObject product(String shopId, String id) {
        for (JSONObject prod : products(shopId)) {
            if (prod.getString("refrenceId").equals(id)) {
                return prod;
            }
        }
        return null;
    }

    private static String state(JSONObject prod) {
        return prod.containsKey("productState") ? prod.getString("productState") : ON_SHELF;
    }

    private JSONObject productOut(JSONObject prod, JSONObject shop) {
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", prod.getString("refrenceId"));
        o.put("userId", shop.getString("userId"));
        o.put("shopId", shop.getString("refrenceId"));
        o.put("productNo", prod.getString("productNo"));
        o.put("productTitle", prod.getString("name"));
        o.put("salePrice", prod.getString("price"));
        for (String k : new String[] {"marketPrice", "costPrice", "freight", "brandsName", "attributePrice"}) {
            o.put(k, s(prod.get(k)));
        }
        o.put("productStore", prod.getIntValue("productStore"));
        o.put("productState", state(prod));
        o.put("productImage", s(prod.get("imageUrl")));
        o.put("isImport", prod.getBooleanValue("isImport"));
        o.put("dealNo", dealNo(prod.getString("categoryId")));
        o.put("createTime", prod.getLongValue("createTime"));
        o.put("updateTime", prod.getLongValue("updateTime"));
        return o;
    }

    private JSONObject productDetail(JSONObject prod, JSONObject shop, String base) {
        String id = prod.getString("refrenceId");
        int sold = 0, favs = 0;
        for (List<JSONObject> list : List.of(presetOrders, b.orders)) {
            for (JSONObject o : list) {
                for (JSONObject i : objects(o.getJSONArray("items"))) {
                    sold += i.getString("productId").equals(id) && o.getIntValue("orderState") != 5 ? i.getIntValue("productNum") : 0;
                }
            }
        }
        for (JSONObject f : b.favorites) {
            favs += f.getIntValue("flag") == 1 && id.equals(f.getString("productId")) ? 1 : 0;
        }
        JSONObject count = new JSONObject(true);
        count.put("productId", id);
        count.put("productMark", s(prod.get("productMark")));
        count.put("saleNum", sold);
        count.put("favNum", favs);
        count.put("viewNum", prod.getIntValue("viewNum"));
        JSONArray images = new JSONArray();
        for (JSONObject i : objects(prod.getJSONArray("images"))) {
            JSONObject image = (JSONObject) i.clone();
            image.put("domainName", base);
            images.add(image);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("productInfo", productOut(prod, shop));
        detail.put("productCount", count);
        detail.put("productImageList", images);
        return detail;
    }

    /** A new product (no productId) or changes to one of the shop's; its pictures come as files. */
    private Object publish(JSONObject shop, JSONObject in, StubServer.Req r) {
        String shopId = shop.getString("refrenceId");
        String id = s(in.get("productId"));
        JSONObject prod = id.isEmpty() ? new JSONObject(true) : product(shopId, id);
        if (prod == null) {
            return err("商品不存在");
        }
        if (s(in.get("productTitle")).isEmpty() || in.getDoubleValue("salePrice") <= 0) {
            return err("请填写产品名称和价格");
        }
        long now = System.currentTimeMillis();
        if (id.isEmpty()) {
            prod.put("refrenceId", id());
            prod.put("shopId", shopId);
            prod.put("createTime", now);
            prod.put("images", new JSONArray());
            b.data.getJSONArray("products").add(prod);
        }
        String category = categoryId(in.getIntValue("dealNo"));
        if (category != null || !prod.containsKey("categoryId")) {
            prod.put("categoryId", category == null ? "" : category);
        }
        prod.put("name", in.getString("productTitle"));
        prod.put("price", price(in.getBigDecimal("salePrice")));
        prod.put("marketPrice", in.getBigDecimal("marketPrice") == null ? "" : price(in.getBigDecimal("marketPrice")));
        for (String k : new String[] {"productNo", "brandsName", "freight", "productMark"}) {
            prod.put(k, s(in.get(k)));
        }
        prod.put("productStore", in.getIntValue("productStore"));
        prod.put("productState", in.getIntValue("productState") == 0 ? ON_SHELF : OFF_SHELF);
        prod.put("updateTime", now);
        JSONArray z = new JSONArray();
        for (JSONObject a : objects(in.getJSONArray("attr"))) {
            JSONObject value = new JSONObject(true);
            value.put("vid", a.getString("salerRefrenceId"));
            value.put("v", a.getString("getext"));
            z.add(value);
        }
        JSONObject prices = new JSONObject(true);
        prices.put("p", in.getBigDecimal("salePrice"));
        prices.put("s", in.getIntValue("productStore"));
        prices.put("z", z);
        prod.put("attributePrice", z.isEmpty() ? "" : JSON.toJSONString(List.of(prices)));
        JSONArray images = prod.getJSONArray("images") == null ? new JSONArray() : prod.getJSONArray("images");
        List<String> deleted = s(in.get("deleteImageIds")).isEmpty() ? List.of() : JSON.parseArray(in.getString("deleteImageIds"), String.class);
        images.removeIf(i -> deleted.contains(((JSONObject) i).getString("refrenceId")));
        for (int i = 0; r.files.containsKey("image" + i); i++) {
            JSONObject image = new JSONObject(true);
            image.put("refrenceId", id());
            image.put("productId", prod.getString("refrenceId"));
            image.put("imageName", store(r.files.get("image" + i), ".jpg"));
            image.put("createTime", now);
            images.add(image);
        }
        prod.put("images", images);
        prod.put("imageUrl", images.isEmpty() ? "" : images.getJSONObject(0).getString("imageName"));
        return ok(prod.getString("refrenceId"));
    }

    private Set<String> imported(String shopId) {
        return imported.computeIfAbsent(shopId, k -> new HashSet<>());
    }

    /** A library product becomes the shop's, off the shelf until it is published. */
    private void leadin(JSONObject shop, JSONObject item) {
        JSONObject prod = new JSONObject(true);
        long now = System.currentTimeMillis();
        prod.put("refrenceId", id());
        prod.put("shopId", shop.getString("refrenceId"));
        String category = categoryId(item.getIntValue("dealNo"));
        prod.put("categoryId", category == null ? "" : category);
        prod.put("name", item.getString("productTitle"));
        prod.put("price", item.getString("salePrice"));
        for (String k : new String[] {"productNo", "brandsName", "marketPrice", "costPrice"}) {
            prod.put(k, item.getString(k));
        }
        prod.put("productStore", item.getIntValue("productStore"));
        prod.put("productState", OFF_SHELF);
        prod.put("isImport", true);
        prod.put("createTime", now);
        prod.put("updateTime", now);
        b.data.getJSONArray("products").add(prod);
        imported(shop.getString("refrenceId")).add(item.getString("productId"));
    }

    /** The category (top or sub) with that dealNo, or null. */
    private String categoryId(int dealNo) {
        for (JSONObject c : objects(b.data.getJSONArray("categories"))) {
            if (c.getIntValue("dealNo") == dealNo) {
                return c.getString("refrenceId");
            }
            for (JSONObject child : objects(c.getJSONArray("children"))) {
                if (child.getIntValue("dealNo") == dealNo) {
                    return child.getString("refrenceId");
                }
            }
        }
        return null;
    }

    private int dealNo(String categoryId) {
        for (JSONObject c : objects(b.data.getJSONArray("categories"))) {
            if (c.getString("refrenceId").equals(categoryId)) {
                return c.getIntValue("dealNo");
            }
            for (JSONObject child : objects(c.getJSONArray("children"))) {
                if (child.getString("refrenceId").equals(categoryId)) {
                    return child.getIntValue("dealNo");
                }
            }
        }
        return 0;
    }

    private static JSONObject batchResult(String id, String message) {
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", id);
        o.put("message", message);
        return o;
    }

    // ---- helpers ----

    private String store(byte[] bytes, String ext) {
        String name = id() + ext;
        b.files.put(name, bytes);
        return "/files/" + name;
    }

    private static BigDecimal money(String text) {
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String price(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    private static Map<String, Object> list(List<JSONObject> rows, int total) {
        Map<String, Object> m = ok(null);
        m.put("rows", rows);
        m.put("total", total);
        return m;
    }

    /** One page of rows, as currentPage and pageSize say (pages start at 1). */
    private static Map<String, Object> page(List<JSONObject> rows, StubServer.Req r) {
        int size = Math.max(1, n(r, "pageSize", 20)), from = Math.min(rows.size(), (Math.max(1, n(r, "currentPage", 1)) - 1) * size);
        return list(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), rows.size());
    }
}
