/*
 * The state and the handlers of the back-end stand-in (see StubServer): accounts, SMS codes,
 * friends, shops, products, carts, orders, addresses, favourites, dates, meets, uploads and crash
 * reports, all in memory. Answers use the app's envelope: code (121000 is success), message,
 * object, rows, total, hasNext. Friend requests, hi's, date news, chat images and voice, and
 * shop news reach the other person as the real back end sends them: through the chat service
 * (the Easemob stand-in).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Backend {

    static final int OK = 121000, ERROR = 121999, NOT_FRIEND = 121405, BLACKLISTED = 121605;
    static final long DAY = 24L * 3600 * 1000;

    JSONObject data;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>(), blacklists = new HashMap<>(), follows = new HashMap<>();
    final Map<String, List<JSONObject>> addresses = new HashMap<>(), carts = new HashMap<>();
    final List<JSONObject> requests = new ArrayList<>(), orders = new ArrayList<>(), dates = new ArrayList<>(),
            favorites = new ArrayList<>();
    final List<Map<String, String>> crashes = new ArrayList<>();
    final Map<String, double[]> meetAt = new HashMap<>();
    final Set<String> meetCleared = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> parents = new HashMap<>();
    final Random random = new Random();
    int seq;
    final SmartShopBackend smartShop = new SmartShopBackend(this);

    Backend() {
        reset();
    }

    void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map<String, ?> m : new Map[] {users, codes, friends, blacklists, follows, addresses, carts, meetAt, files, parents}) {
            m.clear();
        }
        for (List<?> l : new List[] {requests, orders, dates, favorites, crashes}) {
            l.clear();
        }
        meetCleared.clear();
        seq = 0;
        for (JSONObject u : objects(data.getJSONArray("users"))) {
            u.put("userMobile", u.getString("userAccount"));
            u.put("createTime", System.currentTimeMillis());
            users.put(u.getString("refrenceId"), u);
        }
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            for (JSONObject child : objects(c.getJSONArray("children"))) {
                parents.put(child.getString("refrenceId"), c.getString("refrenceId"));
            }
        }
        for (JSONObject e : objects(data.getJSONArray("dates"))) {
            long now = System.currentTimeMillis();
            e.put("refrenceId", id());
            e.put("meetTime", now + e.getIntValue("inDays") * DAY);
            e.remove("inDays");
            e.put("createTime", now);
            e.put("updateTime", now);
            e.put("state", 0);
            e.put("invited", new JSONArray());
            e.put("participants", new JSONArray());
            dates.add(e);
        }
        smartShop.reset();
    }

    Object handle(StubServer.Req r) {
        Object out = api(r);
        return out != null ? out : page(r);
    }

    // ================= API =================

    private Object api(StubServer.Req r) {
        String me = p(r, "userId");
        if (r.path.startsWith("/scanstore/")) return ScanStoreBackend.handle(this, data.getJSONObject("scanstore"), r);
        if (r.path.startsWith(SmartShopBackend.PREFIX)) return smartShop.handle(r);
        switch (r.path) {
            // ---- common ----
            case "/console/soft/crashReport": {
                if (!r.files.containsKey("file")) {
                    return err("缺少日志文件");
                }
                Map<String, String> c = new LinkedHashMap<>();
                for (String k : new String[] {"appPack", "appVersion", "appVername"}) {
                    c.put(k, p(r, k));
                }
                c.put("fileName", r.fileNames.get("file"));
                c.put("content", new String(r.files.get("file"), StandardCharsets.UTF_8));
                crashes.add(c);
                return ok(null);
            }
            case "/common/version/upgrade":
                for (JSONObject v : objects(data.getJSONArray("versions"))) {
                    if (v.getString("appPack").equals(p(r, "appPack"))) {
                        JSONObject o = (JSONObject) v.clone();
                        o.put("appPath", "/soft/apk/" + v.getString("appPack") + "-" + v.getString("appVername") + ".apk");
                        o.put("appMd5", md5(apk(o.getString("appPath"))));
                        return ok(o);
                    }
                }
                return ok(null);
            case "/common/app/power/verify":
                return findUser(p(r, "userCode")) == null ? err("用户不存在") : list(InspectShopBackend.dealers(data, p(r, "userCode")));
            case "/common/app/power/softVerify": {
                List<JSONObject> apps = new ArrayList<>();
                for (JSONObject a : objects(data.getJSONArray("apps"))) {
                    JSONObject o = (JSONObject) a.clone();
                    o.put("appPath", "/soft/apk/" + a.getString("appPack") + ".apk");
                    o.put("appMd5", md5(apk(o.getString("appPath"))));
                    apps.add(o);
                }
                return list(apps);
            }

            // ---- account ----
            case "/common/user/checkPhoneNumber":
                return findUser(p(r, "userAccount")) != null ? err("该手机号已注册") : ok(null);
            case "/common/code/validate":
                return findUser(p(r, "userMobile")) != null ? err("该手机号已注册") : issueCode(p(r, "userMobile"));
            case "/common/code/validateOfForget":
                return findUser(p(r, "userMobile")) == null ? err("该手机号未注册") : issueCode(p(r, "userMobile"));
            case "/common/user/register": {
                String account = p(r, "userAccount");
                if (findUser(account) != null) {
                    return err("该手机号已注册");
                }
                if (!codeMatches(account, p(r, "validCode"))) {
                    return err("验证码错误");
                }
                codes.remove(account);
                JSONObject u = new JSONObject(true);
                u.put("refrenceId", id());
                u.put("userAccount", account);
                u.put("userMobile", account);
                u.put("userName", p(r, "userName"));
                u.put("userCode", String.valueOf(20000 + users.size()));
                u.put("userGender", n(r, "userGender", 0));
                u.put("password", reverse(p(r, "userPassword")));
                u.put("createTime", System.currentTimeMillis());
                users.put(u.getString("refrenceId"), u);
                return ok(userOut(u).toJSONString());
            }
            case "/common/user/login": {
                JSONObject u = findUser(p(r, "userAccount"));
                if (u == null) {
                    return err("该账号未注册");
                }
                if (!u.getString("password").equals(reverse(p(r, "userPassword")))) {
                    return err("密码错误");
                }
                return ok(userOut(u).toJSONString());
            }
            case "/common/user/pwd/forget":
                // The code passed the check; the reset that follows sends it back.
                return codeMatches(p(r, "userAccount"), p(r, "validCode")) ? ok(p(r, "validCode")) : err("验证码错误");
            case "/common/user/pwd/reset": {
                JSONObject u = findUser(p(r, "userAccount"));
                if (u == null || !codeMatches(p(r, "userAccount"), p(r, "code"))) {
                    return err("验证码已失效，请重新获取");
                }
                codes.remove(p(r, "userAccount"));
                u.put("password", reverse(p(r, "encPasswd")));
                return ok(null);
            }
            case "/common/user/logout":
                return ok(null);
            case "/common/user/modifyPassword": {
                JSONObject u = users.get(me);
                if (u == null) {
                    return err("用户不存在");
                }
                if (!u.getString("password").equals(reverse(p(r, "userPassword")))) {
                    return err("原密码错误");
                }
                u.put("password", reverse(p(r, "encPasswd")));
                return ok(null);
            }
            case "/common/user/modifyMobile": {
                JSONObject u = users.get(me);
                String account = p(r, "userAccount");
                if (u == null) {
                    return err("用户不存在");
                }
                if (findUser(account) != null) {
                    return err("该手机号已注册");
                }
                if (!codeMatches(account, p(r, "validCode"))) {
                    return err("验证码错误");
                }
                codes.remove(account);
                u.put("userAccount", account);
                u.put("userMobile", account);
                return ok(null);
            }
            case "/common/user/checkUserInfo": {
                JSONObject u = users.get(me);
                if (u == null) {
                    return err("用户不存在");
                }
                for (String k : new String[] {"userName", "areaNo", "birthday"}) {
                    if (s(u.get(k)).isEmpty()) {
                        return err("请完善个人资料");
                    }
                }
                return ok(null);
            }

            // ---- user info ----
            case "/common/user/savename":
                return update(r, "userName", p(r, "userName"));
            case "/common/user/savegender":
                return update(r, "userGender", n(r, "userGender", 0));
            case "/common/user/savesign":
                return update(r, "userSign", p(r, "userSign"));
            case "/common/user/savearea":
                return update(r, "areaNo", p(r, "areaNo"));
            case "/common/user/savebirthday":
                return update(r, "birthday", p(r, "birthday"));
            case "/common/user/upload": {
                JSONObject u = findUser(p(r, "userAccount"));
                if (u == null) {
                    return err("用户不存在");
                }
                if (r.files.containsKey("userPhoto")) {
                    u.put("userPhoto", store(r.files.get("userPhoto"), ".jpg"));
                }
                return ok(s(u.get("userPhoto")));
            }
            case "/common/user/getUserInfoById":
            case "/common/user/load": {
                JSONObject u = findUser(p(r, r.path.endsWith("load") ? "userAccount" : "userId"));
                return u == null ? err("用户不存在") : ok(userOut(u));
            }
            case "/common/user/search": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (s(u.get("userName")).contains(p(r, "keyWord")) || u.getString("userAccount").equals(p(r, "keyWord"))) {
                        rows.add(userOut(u));
                    }
                }
                return page(rows, r, 20);
            }
            case "/common/user/searchAccurate": {
                JSONObject u = findUser(p(r, "keyWord"));
                if (u == null) {
                    return ok(null);
                }
                JSONObject detail = new JSONObject(true);
                detail.put("mobileUserm", userOut(u));
                JSONObject shop = find(data.getJSONArray("shops"), s(u.get("wshopId")));
                detail.put("dealerShop", shop == null ? null : dealerShop(shop));
                return ok(detail);
            }

            // ---- friends and contacts ----
            case "/common/friends/execute": {
                if (users.get(me) == null) {
                    return err("用户不存在");
                }
                for (String to : ids(r, "friends")) {
                    JSONObject u = findUser(to);
                    if (u == null) {
                        return err("用户不存在");
                    }
                    JSONObject q = new JSONObject(true);
                    q.put("from", me);
                    q.put("to", u.getString("refrenceId"));
                    q.put("hiMsg", p(r, "hiMsg"));
                    q.put("createTime", System.currentTimeMillis());
                    requests.add(q);
                    if (r.params.containsKey("hiMsg")) {
                        JSONObject hi = new JSONObject(true);
                        for (String k : new String[] {"latitude", "longitude"}) {
                            hi.put(k, p(r, k));
                        }
                        hi.put("c", p(r, "hiMsg"));
                        push(users.get(me).getString("userCode"), u, 9, hi);
                    } else {
                        push("admin", u, 15, friendRequest(users.get(me), 0));
                    }
                }
                return ok(null);
            }
            case "/common/user/confirmFriendInvite": {
                String invitee = p(r, "friendId"), inviter = p(r, "userId");
                if (users.get(invitee) == null || users.get(inviter) == null) {
                    return err("用户不存在");
                }
                requests.removeIf(q -> q.getString("from").equals(inviter) && q.getString("to").equals(invitee));
                if ("1".equals(p(r, "acceptState"))) {
                    set(friends, invitee).add(inviter);
                    set(friends, inviter).add(invitee);
                    push("admin", users.get(inviter), 16, friendRequest(users.get(invitee), 1));
                }
                return ok(null);
            }
            case "/common/user/listFriend":
                return list(usersOut(set(friends, me)));
            case "/common/user/delFriend": {
                boolean all = true;
                for (String f : ids(r, "friendId")) {
                    all &= set(friends, me).remove(f);
                    set(friends, f).remove(me);
                }
                return all ? ok(null) : res(NOT_FRIEND, "对方不是你的好友", null);
            }
            case "/common/user/addBlackList":
                set(blacklists, me).addAll(ids(r, "friendId"));
                return ok(null);
            case "/common/user/removeBlackList":
                set(blacklists, me).removeAll(ids(r, "friendId"));
                return ok(null);
            case "/common/user/getBlackList":
                return list(usersOut(set(blacklists, me)));
            case "/common/address/execute": {
                List<JSONObject> rows = new ArrayList<>();
                JSONObject self = users.get(me);
                for (JSONObject c : objects(JSON.parseArray(p(r, "friends").isEmpty() ? "[]" : p(r, "friends")))) {
                    String tel = s(c.get("tel")).replace(" ", "").replace("-", "");
                    if (c.getIntValue("del") == 1 || (self != null && tel.equals(self.getString("userAccount")))) {
                        continue;
                    }
                    JSONObject u = findUser(tel);
                    if (u == null || !tel.equals(u.getString("userAccount"))) {
                        continue;
                    }
                    String uid = u.getString("refrenceId");
                    JSONObject o = new JSONObject(true);
                    o.put("mobile", s(c.get("tel")));
                    o.put("uid", uid);
                    o.put("nickName", s(c.get("name")));
                    // 0 can be added, 2 a friend, 3 blacklisted (1, not a user, is not returned).
                    o.put("telState", set(blacklists, me).contains(uid) ? 3 : set(friends, me).contains(uid) ? 2 : 0);
                    rows.add(o);
                }
                return list(rows);
            }

            // ---- chat uploads ----
            case "/common/chat/uploadChatImg":
            case "/common/chat/uploadChatvid": {
                String path = r.files.containsKey("file") ? store(r.files.get("file"), r.path.endsWith("Img") ? ".png" : ".amr") : "";
                String to = p(r, "receiverId");
                if (!to.isEmpty() && set(blacklists, to).contains(me)) {
                    return res(BLACKLISTED, "消息已发出，但被对方拒收了", path);
                }
                if (!to.isEmpty() && !set(friends, me).contains(to)) {
                    return res(NOT_FRIEND, "对方还不是你的好友", path);
                }
                if (users.containsKey(to) && users.containsKey(me)) {
                    // the file goes on to the receiver through the chat service, as an image or voice message
                    JSONObject o = new JSONObject(true);
                    o.put("url", path);
                    if (r.path.endsWith("vid")) {
                        o.put("length", p(r, "length"));
                    }
                    push(users.get(me).getString("userCode"), users.get(to), r.path.endsWith("Img") ? 2 : 3, o);
                }
                return ok(path);
            }

            // ---- favourites ----
            case "/common/favorite/find": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject f : favorites) {
                    if (f.getString("userId").equals(me) && f.getIntValue("flag") == n(r, "flag", 0)) {
                        rows.add(f);
                    }
                }
                return page(rows, r, 20);
            }
            case "/common/favorite/delete": {
                List<String> ids = ids(r, "favIds");
                favorites.removeIf(f -> f.getString("userId").equals(me) && ids.contains(f.getString("refrenceId")));
                return ok(null);
            }
            case "/common/favorite/MsgSave": {
                JSONObject friend = findUser(p(r, "friendId"));
                JSONObject f = new JSONObject(true);
                f.put("refrenceId", id());
                f.put("userId", me);
                f.put("flag", 3);
                f.put("friendId", p(r, "friendId"));
                f.put("userName", friend == null ? "" : s(friend.get("userName")));
                f.put("userPhoto", friend == null ? "" : s(friend.get("userPhoto")));
                f.put("contextType", n(r, "contextType", 1));
                f.put("collectTime", System.currentTimeMillis());
                byte[] file = r.files.get("file");
                String context = p(r, "context");
                if (file != null && file.length > 0 && f.getIntValue("contextType") != 1 && context.startsWith("{")) {
                    JSONObject c = JSON.parseObject(context);
                    c.put("url", store(file, f.getIntValue("contextType") == 3 ? ".amr" : ".png"));
                    context = c.toJSONString();
                }
                f.put("context", context);
                favorites.add(0, f);
                return ok(f.getString("refrenceId"));
            }

            // ---- delivery addresses ----
            case "/common/delivery/findAll":
                return page(addresses(p(r, "buyUserId")), r, 15);
            case "/common/delivery/delete": {
                List<String> ids = ids(r, "refrenceIds");
                addresses(p(r, "buyUserId")).removeIf(a -> ids.contains(a.getString("refrenceId")));
                return ok(null);
            }
            case "/common/delivery/saveOrUpdate": {
                List<JSONObject> list = addresses(p(r, "buyUserId"));
                JSONObject a = find(list, p(r, "refrenceId"));
                if (a == null) {
                    if (!p(r, "refrenceId").isEmpty()) {
                        return err("收货地址不存在");
                    }
                    a = new JSONObject(true);
                    a.put("refrenceId", id());
                    a.put("buyUserId", p(r, "buyUserId"));
                    a.put("createTime", System.currentTimeMillis());
                    list.add(a);
                }
                for (String k : new String[] {"deliveryUser", "address", "mobile", "telephone", "zipCode"}) {
                    a.put(k, p(r, k));
                }
                String[] names = areaNames(p(r, "areaNo"));
                a.put("areaNo", n(r, "areaNo", 0));
                a.put("provinceName", names[0]);
                a.put("cityName", names[1]);
                a.put("areaName", names[2]);
                a.put("updateTime", System.currentTimeMillis());
                boolean isDefault = "true".equals(p(r, "isDefault")) || list.size() == 1;
                if (isDefault) {
                    for (JSONObject other : list) {
                        other.put("isDefault", false);
                    }
                }
                a.put("isDefault", isDefault);
                return ok(a.getString("refrenceId"));
            }

            // ---- shops ----
            case "/common/follow": {
                JSONObject detail = null;
                for (JSONObject shop : objects(data.getJSONArray("shops"))) {
                    if (shop.getString("code").equals(p(r, "code")) || shop.getString("refrenceId").equals(p(r, "code"))) {
                        detail = shopDetail(shop);
                    }
                }
                for (JSONObject shop : objects(data.getJSONArray("realShops"))) {
                    if (shop.getString("code").equals(p(r, "code")) || shop.getString("refrenceId").equals(p(r, "code"))) {
                        detail = new JSONObject(true);
                        detail.put("realShop", realShop(shop));
                    }
                }
                return ok(detail);
            }
            case "/common/shop/get": {
                JSONObject shop = find(data.getJSONArray("shops"), p(r, "rShopId"));
                return shop == null ? err("店铺不存在") : ok(shopDetail(shop));
            }
            case "/common/confirmFollow":
            case "/common/cancelFollow": {
                String id = p(r, "shopId");
                if (find(data.getJSONArray("shops"), id) == null && find(data.getJSONArray("realShops"), id) == null) {
                    return err("店铺不存在");
                }
                if (r.path.endsWith("confirmFollow")) {
                    set(follows, me).add(id);
                } else {
                    set(follows, me).remove(id);
                }
                return ok(id);
            }
            case "/common/listSideShop":
            case "/common/listFollowedShop": {
                double[] at = at(r);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject shop : objects(data.getJSONArray("shops"))) {
                    boolean followed = set(follows, me).contains(shop.getString("refrenceId"));
                    if ((r.path.endsWith("listSideShop") ? shop.getString("shopName").contains(p(r, "keyword")) : followed)) {
                        rows.add(shopRow(shop, followed, at));
                    }
                }
                return page(byDistance(rows), r, 20);
            }
            case "/common/listRealShop/followed":
            case "/common/listRealShop":
            case "/common/radar/list": {
                double[] at = at(r);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject shop : objects(data.getJSONArray("shops"))) {
                    boolean keep = r.path.endsWith("followed") ? set(follows, me).contains(shop.getString("refrenceId"))
                            : shop.getString("shopName").contains(p(r, "keyword")) && inCategory(shop, p(r, "dealNo"))
                            && near(shop, at, n(r, "distance", 0));
                    if (keep) {
                        rows.add(shopInfo(shop, at));
                    }
                }
                return page(byDistance(rows), r, 20);
            }
            case "/common/radar/count": {
                double[] at = at(r);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : objects(data.getJSONArray("categories"))) {
                    int count = 0;
                    for (JSONObject shop : objects(data.getJSONArray("shops"))) {
                        count += inCategory(shop, c.getString("dealNo")) && near(shop, at, n(r, "distance", 0)) ? 1 : 0;
                    }
                    JSONObject o = new JSONObject(true);
                    o.put("refrenceId", c.getString("refrenceId"));
                    o.put("dealNo", c.getString("dealNo"));
                    o.put("dealName", c.getString("dealName"));
                    o.put("shopNum", count);
                    rows.add(o);
                }
                return list(rows);
            }
            case "/common/helper/wshop/addAskCount":
            case "/common/helper/wshop/addVisitCount": {
                JSONObject shop = find(data.getJSONArray("shops"), p(r, "wshopId"));
                if (shop == null) {
                    return err("店铺不存在");
                }
                String k = r.path.endsWith("addAskCount") ? "askCount" : "visitCount";
                shop.put(k, shop.getIntValue(k) + n(r, "addCount", 1));
                return ok(null);
            }

            // ---- products ----
            case "/common/wander/categories":
                return list(objects(data.getJSONArray("categories")));
            case "/common/wander/advertisement":
                return list(objects(data.getJSONArray("ads")));
            case "/common/wander/product/list":
            case "/common/list/product/byCategory":
            case "/common/shop/getShopHome":
            case "/common/list/product/byshop/bycategory": {
                double[] at = at(r);
                String shopId = p(r, r.path.endsWith("getShopHome") ? "wshopId" : "shopId");
                String word = p(r, r.path.endsWith("list") ? "searchText" : "keyWord");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject prod : objects(data.getJSONArray("products"))) {
                    JSONObject shop = find(data.getJSONArray("shops"), prod.getString("shopId"));
                    String cat = p(r, "categoryId");
                    if ((shopId.isEmpty() || shopId.equals(prod.getString("shopId"))) && prod.getString("name").contains(word)
                            && (cat.isEmpty() || cat.equals(prod.getString("categoryId")) || cat.equals(parents.get(prod.getString("categoryId"))))
                            && near(shop, at, n(r, "distance", 0))) {
                        rows.add(productRow(prod, at));
                    }
                }
                Map<String, Object> out = page(at == null ? rows : byDistance(rows), r, 20);
                if (r.path.endsWith("getShopHome")) {
                    JSONObject shop = find(data.getJSONArray("shops"), shopId);
                    if (shop == null) {
                        return err("店铺不存在");
                    }
                    out.put("object", shopRow(shop, false, null));
                }
                return out;
            }
            case "/common/helper/wshop/SAproductDetail": {
                JSONObject prod = find(data.getJSONArray("products"), p(r, "productId"));
                return prod == null ? err("商品不存在") : ok(productDetail(prod, r.base));
            }
            case "/common/wshop/product/findAttr": {
                JSONObject prod = find(data.getJSONArray("products"), p(r, "productId"));
                return prod == null ? err("商品不存在") : list(objects(productDetail(prod, r.base).getJSONArray("productAttrValueList")));
            }
            case "/common/wshop/product/share": {
                JSONObject prod = find(data.getJSONArray("products"), p(r, "productId"));
                if (prod != null) {
                    prod.put("shareCount", prod.getIntValue("shareCount") + 1);
                }
                return ok(null);
            }

            // ---- cart and orders ----
            case "/common/shopping_cart/findCount": {
                int count = 0;
                for (JSONObject item : cart(p(r, "buyUserId"))) {
                    count += item.getIntValue("productNum");
                }
                return ok(String.valueOf(count));
            }
            case "/common/shopping_cart/insert":
            case "/common/order/voiceSettle": {
                JSONObject buyer = users.get(p(r, "buyUserId"));
                JSONObject prod = find(data.getJSONArray("products"), p(r, "productId"));
                if (buyer == null || prod == null) {
                    return err(buyer == null ? "用户不存在" : "商品不存在");
                }
                boolean insert = r.path.endsWith("insert");
                JSONObject item = orderProduct(prod, insert ? Math.max(1, n(r, "productNum", 1)) : 1, p(r, "productSkuId"),
                        p(r, "productAttrbute"), buyer.getString("refrenceId"));
                if (insert) {
                    cart(buyer.getString("refrenceId")).add(item);
                }
                return ok(item);
            }
            case "/common/shopping_cart/delete":
                cart(p(r, "buyUserId")).clear();
                return ok(null);
            case "/common/order/create":
            case "/common/order/confirmOrder": {
                String buyer = p(r, "buyUserId");
                if (users.get(buyer) == null) {
                    return err("用户不存在");
                }
                List<JSONObject> items = new ArrayList<>();
                if (r.path.endsWith("create")) {
                    for (String pid : ids(r, "productIds")) {
                        JSONObject prod = find(data.getJSONArray("products"), pid);
                        if (prod == null) {
                            return err("商品不存在");
                        }
                        items.add(orderProduct(prod, 1, "", "", buyer));
                    }
                } else {
                    for (JSONObject c : objects(JSON.parseArray(p(r, "shopCarts").isEmpty() ? "[]" : p(r, "shopCarts")))) {
                        JSONObject prod = find(data.getJSONArray("products"), c.getString("productId"));
                        if (prod == null) {
                            return err("商品不存在");
                        }
                        items.add(orderProduct(prod, Math.max(1, c.getIntValue("productNum")), s(c.get("productSkuId")),
                                s(c.get("productAttrbute")), buyer));
                    }
                    if (p(r, "shipName").isEmpty() || p(r, "shipMobile").isEmpty()) {
                        return err("请选择收货地址");
                    }
                }
                if (items.isEmpty()) {
                    return err("请选择商品");
                }
                JSONObject order = newOrder(r, buyer, items);
                cart(buyer).removeIf(c -> items.stream().anyMatch(i -> i.getString("productId").equals(c.getString("productId"))
                        && i.getString("productSkuId").equals(c.getString("productSkuId"))));
                return ok(r.path.endsWith("create") ? order.getString("refrenceId") : order);
            }
            case "/common/order/payment/submitOrder": {
                JSONObject order = order(p(r, "orderId"));
                if (order == null || !order.getString("buyUserId").equals(p(r, "buyUserId"))) {
                    return err("订单不存在");
                }
                JSONObject pay = new JSONObject(true);
                pay.put("state", order.getBooleanValue("payAmountChang") && !"true".equals(p(r, "isPayContinue")) ? 1 : 2);
                pay.put("payUrl", r.base + "/wshop/order/payment/pay?orderId=" + order.getString("refrenceId")
                        + "&buyUserId=" + order.getString("buyUserId"));
                pay.put("shopOrder", order);
                return ok(pay);
            }

            // ---- dates ----
            case "/common/explore/date/index": {
                String viewer = p(r, "participantId");
                double[] at = at(r);
                long now = System.currentTimeMillis();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject d : dates) {
                    String owner = d.getString("userId");
                    JSONObject initiator = users.get(owner);
                    int privacy = d.getIntValue("privacy");
                    boolean visible = owner.equals(viewer) || privacy == 2
                            || (privacy == 0 && set(friends, owner).contains(viewer))
                            || (privacy == 1 && d.getJSONArray("invited").contains(viewer));
                    if (visible && d.getIntValue("state") == 0 && initiator != null
                            && (n(r, "days", 0) == 0 || d.getLongValue("meetTime") <= now + n(r, "days", 0) * DAY)
                            && near(d, at, n(r, "distance", 0))
                            && (!"true".equals(p(r, "isFriend")) || set(friends, viewer).contains(owner))
                            && (n(r, "gender", 0) == 0 || initiator.getIntValue("userGender") == n(r, "gender", 0))) {
                        rows.add(dateOut(d, viewer));
                    }
                }
                return page(rows, r, 10);
            }
            case "/common/explore/date/launch": {
                JSONObject owner = users.get(p(r, "initiatorId"));
                if (owner == null) {
                    return err("用户不存在");
                }
                JSONObject d = new JSONObject(true);
                long now = System.currentTimeMillis();
                d.put("refrenceId", id());
                d.put("userId", owner.getString("refrenceId"));
                d.put("createTime", now);
                d.put("updateTime", now);
                d.put("meetTime", Long.parseLong(p(r, "meetTime").isEmpty() ? "0" : p(r, "meetTime")));
                for (String k : new String[] {"aboutLang", "code", "provinceName", "cityName", "areaName", "address"}) {
                    d.put(k, p(r, k));
                }
                d.put("gpsX", p(r, "longitude"));
                d.put("gpsY", p(r, "latitude"));
                d.put("privacy", n(r, "privacy", 0));
                d.put("state", 0);
                d.put("invited", new JSONArray(new ArrayList<>(ids(r, "userIds"))));
                d.put("participants", new JSONArray());
                dates.add(0, d);
                for (Object invited : d.getJSONArray("invited")) {
                    if (users.containsKey(invited)) {
                        push(owner.getString("userCode"), users.get(invited), 11, d.getString("refrenceId"));
                    }
                }
                return ok(dateOut(d, owner.getString("refrenceId")));
            }
            case "/common/explore/date/invitation":
            case "/common/explore/date/partake": {
                boolean mine = r.path.endsWith("invitation");
                String who = p(r, mine ? "initiatorId" : "participantId");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject d : dates) {
                    if (mine ? d.getString("userId").equals(who) : participant(d, who) != null) {
                        rows.add(dateOut(d, who));
                    }
                }
                return page(rows, r, 10);
            }
            case "/common/explore/date/load": {
                JSONObject d = find(dates, p(r, "refrenceId"));
                return d == null ? err("约会不存在") : ok(dateOut(d, p(r, "participantId")));
            }
            case "/common/explore/date/close": {
                JSONObject d = find(dates, p(r, "refrenceId"));
                if (d == null || !d.getString("userId").equals(p(r, "initiatorId"))) {
                    return err(d == null ? "约会不存在" : "只有发起人可以取消约会");
                }
                d.put("state", 1);
                d.put("updateTime", System.currentTimeMillis());
                for (JSONObject part : objects(d.getJSONArray("participants"))) {
                    pushDate(d, part.getString("userId"), 12);
                }
                return ok(null);
            }
            case "/common/explore/date/operation": {
                JSONObject d = find(dates, p(r, "refrenceId"));
                String who = p(r, "participantId");
                int state = n(r, "state", 0);
                if (d == null || d.getIntValue("state") != 0) {
                    return err(d == null ? "约会不存在" : "约会已关闭");
                }
                JSONObject part = participant(d, who);
                if (state == 0) {
                    if (d.getString("userId").equals(who) || users.get(who) == null) {
                        return err("不能参加自己发起的约会");
                    }
                    if (part == null) {
                        part = new JSONObject(true);
                        part.put("userId", who);
                        d.getJSONArray("participants").add(part);
                    }
                } else if (part == null) {
                    return err("对方没有参加该约会");
                } else if (state != 1 && !d.getString("userId").equals(p(r, "initiatorId"))) {
                    return err("只有发起人可以处理");
                }
                part.put("state", state);
                d.put("updateTime", System.currentTimeMillis());
                // the participant's join or cancel goes to the initiator, the initiator's answer to the participant
                pushDate(d, who, state <= 1 ? 13 : 12);
                return ok(null);
            }

            // ---- meet ----
            case "/common/explore/meet/addStranger":
            case "/common/explore/meet/findStrangers":
            case "/common/explore/meet/getStranger": {
                if (r.path.endsWith("addStranger") && at(r) != null) {
                    meetAt.put(me, at(r));
                    meetCleared.remove(me);
                }
                List<JSONObject> met = met(me, r);
                if (r.path.endsWith("getStranger")) {
                    return ok(met.isEmpty() ? null : met.get(0));
                }
                return page(met, r, 10);
            }
            case "/common/explore/meet/clearStranger":
                meetCleared.add(me);
                return ok(null);
            default:
                return null;
        }
    }

    // ================= web pages and files =================

    private Object page(StubServer.Req r) {
        String path = r.path;
        if (path.startsWith("/files/")) {
            return files.get(path.substring(7));
        }
        if (path.startsWith("/soft/apk/")) {
            return apk(path);
        }
        if (path.equals("/images/share_8637wg.jpg")) {
            // The share picture is drawn on each request as a plain 120×120 square of one colour
            // and encoded as JPEG; no image file is stored behind this path.
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xE8, 0x4C, 0x3D));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        StringBuilder b = new StringBuilder();
        String buyer = p(r, "buyUserId");
        switch (path) {
            case "/agreement.html":
                return html("用户协议", r, "<p>使用本服务即表示您同意遵守平台的用户协议与隐私政策。</p>");
            case "/soft/app/": {
                JSONObject v = objects(data.getJSONArray("versions")).get(0);
                return html("下载约逛", r, "<p><a href=\"/soft/apk/" + v.getString("appPack") + "-" + v.getString("appVername")
                        + ".apk\">下载 " + esc(v.getString("appVername")) + " 版</a></p>");
            }
            case "/wshop/shoping_cart": {
                List<JSONObject> items = cart(buyer);
                for (JSONObject i : items) {
                    b.append("<p>").append(esc(i.getString("productTitle"))).append(" ").append(esc(attrs(i)))
                            .append(" ×").append(i.getIntValue("productNum")).append(" ￥").append(i.getString("productPrice")).append("</p>");
                }
                if (items.isEmpty()) {
                    b.append("<p>购物车是空的</p>");
                } else {
                    b.append(script("items", items)).append("<button onclick=\"zttxJSInterface.placeOrder(JSON.stringify(items))\">结算</button>");
                }
                return html("购物车", r, b.toString());
            }
            case "/wshop/order":
                for (JSONObject o : orders) {
                    if (o.getString("buyUserId").equals(buyer)) {
                        b.append("<p><a href=\"/wshop/order/detail?buyUserId=").append(esc(buyer)).append("&orderId=")
                                .append(o.getString("refrenceId")).append("\">").append(o.getString("orderId")).append(" ")
                                .append(esc(o.getString("productTitle"))).append(" ￥").append(price(o)).append(" ")
                                .append(stateName(o)).append("</a></p>");
                    }
                }
                return html("我的订单", r, b.length() == 0 ? "<p>暂无订单</p>" : b.toString());
            case "/wshop/order/detail":
            case "/wshop/order/payment/pay": {
                JSONObject o = order(p(r, "orderId"));
                if (o == null) {
                    return html("订单不存在", r, "");
                }
                b.append("<p>订单号：").append(o.getString("orderId")).append("</p><p>状态：").append(stateName(o)).append("</p>");
                for (JSONObject i : objects(o.getJSONArray("items"))) {
                    b.append("<p>").append(esc(i.getString("productTitle"))).append(" ").append(esc(attrs(i))).append(" ×")
                            .append(i.getIntValue("productNum")).append("</p>");
                }
                b.append("<p>合计：￥").append(price(o)).append("</p><p>收货人：").append(esc(o.getString("shipName"))).append(" ")
                        .append(esc(o.getString("shipMobile"))).append(" ").append(esc(o.getString("shipAddress"))).append("</p>");
                JSONObject d = new JSONObject(true);
                if (o.getIntValue("orderState") == 1 && path.endsWith("detail")) {
                    d.put("orderId", o.getString("refrenceId"));
                    d.put("payUrl", r.base + "/wshop/order/payment/pay?orderId=" + o.getString("refrenceId") + "&buyUserId=" + o.getString("buyUserId"));
                    b.append(script("d", d)).append("<button onclick=\"zttxJSInterface.goOrderPayment(d.orderId, d.payUrl)\">去付款</button>");
                } else if (o.getIntValue("orderState") == 1) {
                    // The payment string is built from the order alone, with partner set to stub
                    // and no signature field, so it only describes the order.
                    d.put("payInfo", "partner=\"stub\"&out_trade_no=\"" + o.getString("orderId") + "\"&subject=\""
                            + o.getString("productTitle") + "\"&total_fee=\"" + price(o) + "\"");
                    d.put("query_url", r.base + "/wshop/order/detail?buyUserId=" + o.getString("buyUserId") + "&orderId=" + o.getString("refrenceId"));
                    b.append(script("d", d)).append("<button onclick=\"zttxJSInterface.alipay(JSON.stringify(d))\">支付宝支付</button>");
                }
                return html(path.endsWith("detail") ? "订单详情" : "订单支付", r, b.toString());
            }
            case "/wshop/order/payment/bjoece":
                // The balance page shows a fixed ￥0.00 for every buyer; no balance is kept for any
                // account.
                return html("我的余额", r, "<p>账户余额：￥0.00</p>");
            case "/wshop/helper/wshop/viewNewsList": {
                JSONObject shop = find(data.getJSONArray("shops"), p(r, "wshopId"));
                if (shop == null) {
                    return html("店铺不存在", r, "");
                }
                b.append("<p>").append(esc(shop.getString("shopNews"))).append("</p>");
                return html(shop.getString("shopName") + " 上新", r, b.append(productLinks(shop, p(r, "userId"))).toString());
            }
            default:
        }
        String[] parts = path.split("/");
        if (path.startsWith("/wshop/shop/") && parts.length >= 4) {
            JSONObject shop = find(data.getJSONArray("shops"), parts[3]);
            if (shop == null) {
                return html("店铺不存在", r, "");
            }
            b.append("<p>").append(esc(shop.getString("shopMark"))).append("</p><p>").append(esc(areaNames(shop.getString("areaNo"))[2]))
                    .append(esc(shop.getString("address"))).append("</p>");
            return html(shop.getString("shopName"), r, b.append(productLinks(shop, parts.length > 4 ? parts[4] : "")).toString());
        }
        if (path.startsWith("/common/detailProduct/") && parts.length >= 4) {
            JSONObject prod = find(data.getJSONArray("products"), parts[3]);
            String viewer = parts.length > 4 ? parts[4] : "";
            if (prod == null) {
                return html("商品不存在", r, "");
            }
            JSONObject shop = find(data.getJSONArray("shops"), prod.getString("shopId"));
            boolean collected = false;
            for (JSONObject f : favorites) {
                collected |= f.getString("userId").equals(viewer) && f.getIntValue("flag") == 1 && f.getString("productId").equals(prod.getString("refrenceId"));
            }
            if (!collected && "1".equals(p(r, "collect")) && users.containsKey(viewer)) {
                JSONObject f = new JSONObject(true);
                f.put("refrenceId", id());
                f.put("userId", viewer);
                f.put("flag", 1);
                f.put("productId", prod.getString("refrenceId"));
                f.put("productTitle", prod.getString("name"));
                f.put("productImage", s(prod.get("imageUrl")));
                f.put("salePrice", prod.getString("price"));
                f.put("shopId", shop.getString("refrenceId"));
                f.put("shopName", shop.getString("shopName"));
                f.put("collectTime", System.currentTimeMillis());
                favorites.add(0, f);
                collected = true;
            }
            String url = r.base + "/common/detailProduct/" + prod.getString("refrenceId") + "/" + viewer + "/" + shop.getString("refrenceId");
            String[][] inputs = {{"userId", shop.getString("userId")}, {"productId", prod.getString("refrenceId")},
                    {"shopName", shop.getString("shopName")}, {"shopId", shop.getString("refrenceId")},
                    {"zttxDealerId", shop.getString("userId")}, {"salePrice", prod.getString("price")},
                    {"share_title", prod.getString("name")}, {"share_content", shop.getString("shopName") + " ￥" + prod.getString("price")},
                    {"share_imageUrl", s(prod.get("imageUrl"))}, {"share_actionUrl", url}};
            for (String[] in : inputs) {
                b.append("<input type=\"hidden\" id=\"").append(in[0]).append("\" value=\"").append(esc(in[1])).append("\">");
            }
            b.append("<p>￥").append(prod.getString("price")).append("</p><p>").append(esc(shop.getString("shopName"))).append("</p><p>颜色：")
                    .append(esc(String.join(" ", data.getJSONArray("colors").toJavaList(String.class)))).append("；尺码：")
                    .append(esc(String.join(" ", data.getJSONArray("sizes").toJavaList(String.class)))).append("</p>");
            b.append(collected ? "<p>已收藏</p>" : "<p><a href=\"" + esc(url) + "?collect=1\">收藏</a></p>");
            return html(prod.getString("name"), r, b.toString());
        }
        return null;
    }

    // ================= helpers =================

    private Map<String, Object> issueCode(String phone) {
        if (phone.isEmpty()) {
            return err("请输入手机号");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        // The SMS goes to the console.
        System.out.println("SMS to " + phone + ": " + codes.get(phone));
        return ok(null);
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private Map<String, Object> update(StubServer.Req r, String key, Object value) {
        JSONObject u = findUser(p(r, "userAccount"));
        if (u == null) {
            return err("用户不存在");
        }
        u.put(key, value);
        return ok(null);
    }

    void changeOrderPrice(String refrenceId, String newTotalPrice, String newFreight) {
        JSONObject o = order(refrenceId);
        o.put("newTotalPrice", newTotalPrice);
        o.put("newFreight", newFreight);
        o.put("payAmountChang", true);
        tellNewPrice(o);
    }

    /** The seller's chat tells the buyer of the order's new price (message type 8). */
    void tellNewPrice(JSONObject o) {
        push(o.getString("userCode"), users.get(o.getString("buyUserId")), 8, Map.of("id", o.getString("refrenceId"),
                "c", "订单" + o.getString("orderId") + "的价格已修改为" + o.getString("newTotalPrice") + "元"));
    }

    void publishNews(String shopId, String title) {
        JSONObject shop = find(data.getJSONArray("shops"), shopId);
        JSONObject item = new JSONObject(true);
        item.put("title", title);
        item.put("linkUrl", "");
        item.put("newsImg", "");
        JSONObject news = new JSONObject(true);
        news.put("rshopId", shopId);
        news.put("newsList", List.of(item));
        // the followers hear it through the chat service (message type 17, shop news)
        for (Map.Entry<String, Set<String>> f : follows.entrySet()) {
            if (f.getValue().contains(shopId) && users.containsKey(f.getKey())) {
                push(users.get(shop.getString("userId")).getString("userCode"), users.get(f.getKey()), 17, news);
            }
        }
    }

    private JSONObject newOrder(StubServer.Req r, String buyerId, List<JSONObject> items) {
        JSONObject buyer = users.get(buyerId);
        JSONObject first = items.get(0);
        JSONObject shop = find(data.getJSONArray("shops"), first.getString("shopId"));
        JSONObject seller = users.get(shop.getString("userId"));
        long now = System.currentTimeMillis();
        int num = 0;
        double total = 0;
        for (JSONObject i : items) {
            num += i.getIntValue("productNum");
            total += i.getIntValue("productNum") * Double.parseDouble(i.getString("productPrice"));
        }
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", id());
        o.put("orderId", String.valueOf(2015000000L + ++seq));
        o.put("shopId", shop.getString("refrenceId"));
        o.put("shopName", shop.getString("shopName"));
        o.put("userId", seller.getString("refrenceId"));
        o.put("userCode", seller.getString("userCode"));
        o.put("userName", seller.getString("userName"));
        o.put("buyUserId", buyerId);
        o.put("buyUserCode", buyer.getString("userCode"));
        o.put("buyUserName", buyer.getString("userName"));
        for (String k : new String[] {"shipName", "shipAddress", "shipMobile", "buyMark"}) {
            o.put(k, p(r, k));
        }
        o.put("productTitle", first.getString("productTitle") + (items.size() > 1 ? " 等" + items.size() + "件商品" : ""));
        o.put("productImage", first.getString("productImage"));
        o.put("productNum", num);
        o.put("ordersCount", items.size());
        // Freight is always 0.00 here, whatever the shop or address; only changeOrderPrice sets a
        // different newFreight, which price then uses.
        o.put("freight", "0.00");
        o.put("totalPrice", String.format("%.2f", total));
        o.put("orderState", 1);
        o.put("paymentType", n(r, "paymentType", 1));
        o.put("audioLength", n(r, "audioLength", 0));
        byte[] audio = r.files.get("affixFile");
        o.put("affixFile", audio == null || audio.length == 0 ? "" : store(audio, ".amr"));
        o.put("createTime", now);
        o.put("updateTime", now);
        o.put("items", new JSONArray(new ArrayList<>(items)));
        orders.add(o);
        return o;
    }

    private JSONObject order(String id) {
        for (JSONObject o : orders) {
            if (o.getString("refrenceId").equals(id) || o.getString("orderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** What the buyer pays: the products' total with the freight, the shop's new ones after a price change. */
    private static String price(JSONObject o) {
        boolean changed = o.getBooleanValue("payAmountChang");
        return new java.math.BigDecimal(o.getString(changed ? "newTotalPrice" : "totalPrice"))
                .add(new java.math.BigDecimal(o.getString(changed ? "newFreight" : "freight")))
                .setScale(2, java.math.RoundingMode.HALF_UP).toString();
    }

    private static String stateName(JSONObject o) {
        String[] names = {"", "等待买家付款", "等待卖家发货", "卖家已发货", "交易成功", "交易取消", "交易关闭"};
        return names[o.getIntValue("orderState")];
    }

    /** An OrderProduct: the product as bought, at its SKU price, with the shop owner as seller. */
    private JSONObject orderProduct(JSONObject prod, int num, String skuId, String attrs, String buyerId) {
        JSONObject shop = find(data.getJSONArray("shops"), prod.getString("shopId"));
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", id());
        o.put("buyUserId", buyerId);
        o.put("productId", prod.getString("refrenceId"));
        o.put("productTitle", prod.getString("name"));
        o.put("productImage", s(prod.get("imageUrl")));
        o.put("productNo", prod.getString("productNo"));
        o.put("productPrice", prod.getString("price"));
        o.put("productNum", num);
        o.put("productSkuId", skuId);
        o.put("productAttrbute", attrs);
        o.put("shopId", shop.getString("refrenceId"));
        o.put("shopName", shop.getString("shopName"));
        o.put("userId", shop.getString("userId"));
        o.put("zttxDealerId", shop.getString("userId"));
        o.put("freight", "0.00");
        o.put("createTime", System.currentTimeMillis());
        return o;
    }

    private static String attrs(JSONObject item) {
        StringBuilder b = new StringBuilder();
        String text = s(item.get("productAttrbute"));
        try {
            for (JSONObject a : objects(JSON.parseArray(text))) {
                for (Map.Entry<String, Object> e : a.entrySet()) {
                    b.append(e.getKey()).append(":").append(e.getValue()).append(" ");
                }
            }
        } catch (RuntimeException e) {
            return text;
        }
        return b.toString().trim();
    }

    private JSONObject productDetail(JSONObject prod, String base) {
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", prod.getString("refrenceId"));
        o.put("domainName", base);
        o.put("productImage", s(prod.get("imageUrl")));
        o.put("productTitle", prod.getString("name"));
        o.put("productPrice", prod.getString("price"));
        o.put("productNo", prod.getString("productNo"));
        JSONArray values = new JSONArray(), skus = new JSONArray();
        List<String> colors = data.getJSONArray("colors").toJavaList(String.class), sizes = data.getJSONArray("sizes").toJavaList(String.class);
        for (int i = 0; i < colors.size() + sizes.size(); i++) {
            boolean color = i < colors.size();
            JSONObject v = new JSONObject(true);
            // Every product gets the same colour and size lists from data.json, under fixed
            // attribute ids, and one SKU per colour-size pair at the product's own price; e.g. 2
            // colours and 3 sizes give 5 attribute values (c0, c1, s0, s1, s2) and 6 SKUs with ids
            // like <product>-c1_s2.
            v.put("attributeId", color ? "3372" : "101");
            v.put("attributeName", color ? "颜色" : "尺码");
            v.put("attributeItemId", color ? "c" + i : "s" + (i - colors.size()));
            v.put("extAttributeValue", color ? colors.get(i) : sizes.get(i - colors.size()));
            values.add(v);
        }
        for (int c = 0; c < colors.size(); c++) {
            for (int z = 0; z < sizes.size(); z++) {
                JSONObject sku = new JSONObject(true);
                sku.put("refrenceId", prod.getString("refrenceId") + "-c" + c + "_s" + z);
                sku.put("attrItemIds", "c" + c + "_s" + z);
                sku.put("ygPrice", prod.getString("price"));
                skus.add(sku);
            }
        }
        o.put("productAttrValueList", values);
        o.put("productSkuList", skus);
        return o;
    }

    private JSONObject productRow(JSONObject prod, double[] at) {
        JSONObject shop = find(data.getJSONArray("shops"), prod.getString("shopId"));
        Double d = distance(shop, at);
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"refrenceId", "shopId", "name", "price", "categoryId"}) {
            o.put(k, prod.getString(k));
        }
        o.put("shopName", shop.getString("shopName"));
        o.put("imageUrl", s(prod.get("imageUrl")));
        o.put("longitude", shop.getString("gpsX"));
        o.put("latitude", shop.getString("gpsY"));
        o.put("distance", d == null ? "" : String.valueOf(Math.round(d)));
        o.put("distanceText", distanceText(d));
        return o;
    }

    /** A WShopListEntity row. */
    private JSONObject shopRow(JSONObject shop, boolean followed, double[] at) {
        JSONObject owner = users.get(shop.getString("userId"));
        Double d = distance(shop, at);
        JSONObject o = new JSONObject(true);
        o.put("refrenceId", shop.getString("refrenceId"));
        o.put("userId", owner.getString("refrenceId"));
        o.put("userCode", owner.getString("userCode"));
        o.put("shopName", shop.getString("shopName"));
        o.put("shopLogo", s(shop.get("shopLogo")));
        o.put("gpsX", shop.getString("gpsX"));
        o.put("gpsY", shop.getString("gpsY"));
        o.put("distance", d == null ? "" : String.valueOf(Math.round(d)));
        o.put("distanceItem", distanceText(d));
        o.put("isFollow", followed ? 1 : 0);
        o.put("shopAddress", areaNames(shop.getString("areaNo"))[2] + shop.getString("address"));
        o.put("shopNews", s(shop.get("shopNews")));
        o.put("newTimes", shop.getLongValue("newTimes"));
        JSONArray products = new JSONArray();
        for (JSONObject prod : objects(data.getJSONArray("products"))) {
            if (prod.getString("shopId").equals(shop.getString("refrenceId")) && products.size() < 4) {
                products.add(productRow(prod, at));
            }
        }
        o.put("product", products);
        return o;
    }

    /** A ShopDetail: the micro-shop with its categories and products, and its owner. */
    private JSONObject shopDetail(JSONObject shop) {
        JSONObject detail = new JSONObject(true);
        detail.put("dealerShop", dealerShop(shop));
        detail.put("mobileUserm", userOut(users.get(shop.getString("userId"))));
        return detail;
    }

    private JSONObject dealerShop(JSONObject shop) {
        JSONObject o = shopInfo(shop, null);
        o.put("hotline", s(shop.get("hotline")));
        o.put("approveState", 1);
        JSONArray cats = new JSONArray(), infos = new JSONArray();
        for (JSONObject c : categories(shop)) {
            JSONObject dc = new JSONObject(true);
            dc.put("refrenceId", c.getString("refrenceId"));
            dc.put("dealName", c.getString("dealName"));
            dc.put("dealNo", c.getString("dealNo"));
            dc.put("dealerId", shop.getString("refrenceId"));
            cats.add(dc);
        }
        for (JSONObject prod : objects(data.getJSONArray("products"))) {
            if (prod.getString("shopId").equals(shop.getString("refrenceId"))) {
                JSONObject i = new JSONObject(true);
                i.put("refrenceId", prod.getString("refrenceId"));
                i.put("productTitle", prod.getString("name"));
                i.put("productImage", s(prod.get("imageUrl")));
                i.put("salePrice", prod.getString("price"));
                i.put("productStore", prod.getIntValue("productStore"));
                i.put("productNo", prod.getString("productNo"));
                i.put("brandsName", prod.getString("brandsName"));
                i.put("isImport", false);
                i.put("productState", "1");
                infos.add(i);
            }
        }
        o.put("dealerShopCategorys", cats);
        o.put("productInfos", infos);
        return o;
    }

    private JSONObject realShop(JSONObject shop) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"refrenceId", "shopName", "mobile", "address", "areaNo", "gpsX", "gpsY"}) {
            o.put(k, shop.getString(k));
        }
        o.put("shopLogo", s(shop.get("shopLogo")));
        JSONArray cats = new JSONArray();
        for (JSONObject c : categories(shop)) {
            JSONObject rc = new JSONObject(true);
            rc.put("refrenceId", c.getString("refrenceId"));
            rc.put("dealName", c.getString("dealName"));
            rc.put("dealNo", c.getString("dealNo"));
            cats.add(rc);
        }
        o.put("realShopCategory", cats);
        return o;
    }

    /** A ShopInfo row (also the base of DealerShop). */
    private JSONObject shopInfo(JSONObject shop, double[] at) {
        JSONObject owner = users.get(shop.getString("userId"));
        String[] names = areaNames(shop.getString("areaNo"));
        Double d = distance(shop, at);
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"refrenceId", "shopName", "shopMark", "address", "areaNo", "gpsX", "gpsY"}) {
            o.put(k, s(shop.get(k)));
        }
        o.put("shopLogo", s(shop.get("shopLogo")));
        o.put("provinceName", names[0]);
        o.put("cityName", names[1]);
        o.put("areaName", names[2]);
        o.put("userId", owner.getString("refrenceId"));
        o.put("userCode", owner.getString("userCode"));
        o.put("userMobile", owner.getString("userAccount"));
        o.put("shopState", 1);
        o.put("delState", 0);
        o.put("distance", d == null ? 0 : Math.round(d));
        return o;
    }

    private List<JSONObject> categories(JSONObject shop) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            if (shop.getJSONArray("categories").contains(c.getString("refrenceId"))) {
                out.add(c);
            }
        }
        return out;
    }

    private boolean inCategory(JSONObject shop, String dealNo) {
        if (dealNo.isEmpty()) {
            return true;
        }
        for (JSONObject c : categories(shop)) {
            if (c.getString("dealNo").equals(dealNo)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject dateOut(JSONObject d, String viewer) {
        JSONObject engagement = (JSONObject) d.clone();
        engagement.remove("invited");
        engagement.remove("participants");
        JSONObject e = new JSONObject(true);
        e.put("engagement", engagement);
        e.put("initiator", person(users.get(d.getString("userId")), 0));
        JSONArray people = new JSONArray();
        Integer mine = null;
        for (JSONObject part : objects(d.getJSONArray("participants"))) {
            people.add(person(users.get(part.getString("userId")), part.getIntValue("state")));
            if (part.getString("userId").equals(viewer)) {
                mine = part.getIntValue("state");
            }
        }
        e.put("participants", people);
        e.put("state", mine);
        return e;
    }

    private static JSONObject participant(JSONObject d, String userId) {
        for (JSONObject part : objects(d.getJSONArray("participants"))) {
            if (part.getString("userId").equals(userId)) {
                return part;
            }
        }
        return null;
    }

    /** An Initiator: a person taking part in a date. */
    private static JSONObject person(JSONObject u, int state) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"refrenceId", "userName", "userSign", "birthday", "userPhoto"}) {
            o.put(k, s(u.get(k)));
        }
        o.put("userGender", u.getIntValue("userGender"));
        o.put("state", state);
        return o;
    }

    /** The people met: everyone with a known place, filtered as the parameters say, nearest first. */
    private List<JSONObject> met(String me, StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        if (meetCleared.contains(me)) {
            return rows;
        }
        double[] at = at(r) != null ? at(r) : meetAt.get(me);
        int limit = n(r, "distance", 0) > 0 ? n(r, "distance", 0) : n(r, "radius", 0) * 1000;
        for (JSONObject u : users.values()) {
            String id = u.getString("refrenceId");
            double[] pos = meetAt.containsKey(id) ? meetAt.get(id)
                    : u.containsKey("gpsX") ? new double[] {u.getDoubleValue("gpsX"), u.getDoubleValue("gpsY")} : null;
            Double d = pos == null || at == null ? null : meters(at, pos);
            if (id.equals(me) || pos == null || (limit > 0 && (d == null || d > limit))
                    || (n(r, "gender", 0) != 0 && u.getIntValue("userGender") != n(r, "gender", 0))
                    || ("true".equals(p(r, "isFriend")) && !set(friends, me).contains(id))) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            for (String k : new String[] {"refrenceId", "userCode", "userName", "userSign", "userPhoto"}) {
                o.put(k, s(u.get(k)));
            }
            int gender = u.getIntValue("userGender");
            o.put("userGender", gender);
            o.put("meetTime", System.currentTimeMillis());
            o.put("dayTerms", "刚刚");
            String birthday = s(u.get("birthday"));
            int age = birthday.length() >= 4 ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)) : 0;
            o.put("ageName", (gender == 1 ? "男" : gender == 2 ? "女" : "") + (age > 0 ? " " + age + "岁" : ""));
            o.put("meetGpsX", String.valueOf(pos[0]));
            o.put("meetGpsY", String.valueOf(pos[1]));
            o.put("distance", d == null ? "" : String.valueOf(Math.round(d)));
            o.put("distanceTerms", d == null ? "" : "距离" + distanceText(d));
            rows.add(o);
        }
        return byDistance(rows);
    }

    JSONObject findUser(String key) {
        if (key.isEmpty()) {
            return null;
        }
        if (users.containsKey(key)) {
            return users.get(key);
        }
        for (JSONObject u : users.values()) {
            if (key.equals(u.getString("userAccount")) || key.equals(u.getString("userCode"))) {
                return u;
            }
        }
        return null;
    }

    /** A UserInfo: the account without its password and place. */
    private static JSONObject userOut(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"refrenceId", "userAccount", "userMobile", "userName", "userCode", "areaNo", "userSign",
                "userPhoto", "userMail", "birthday", "wshopId"}) {
            o.put(k, s(u.get(k)));
        }
        o.put("userGender", u.getIntValue("userGender"));
        o.put("createTime", u.getLongValue("createTime"));
        return o;
    }

    private List<JSONObject> usersOut(Set<String> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            if (users.containsKey(id)) {
                out.add(userOut(users.get(id)));
            }
        }
        return out;
    }

    private String[] areaNames(String areaNo) {
        JSONObject areas = data.getJSONObject("areas");
        if (areaNo.length() != 6) {
            return new String[] {"", "", ""};
        }
        String province = areaNo.substring(0, 2) + "0000", city = areaNo.substring(0, 4) + "00";
        return new String[] {s(areas.get(province)), areaNo.equals(province) ? "" : s(areas.get(city)),
                areaNo.equals(city) || areaNo.equals(province) ? "" : s(areas.get(areaNo))};
    }

    private List<JSONObject> addresses(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private List<JSONObject> cart(String userId) {
        return carts.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static Set<String> set(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private static double[] at(StubServer.Req r) {
        try {
            return new double[] {Double.parseDouble(r.params.get("longitude")), Double.parseDouble(r.params.get("latitude"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double distance(JSONObject place, double[] at) {
        if (at == null || place == null || s(place.get("gpsX")).isEmpty()) {
            return null;
        }
        return meters(at, new double[] {place.getDoubleValue("gpsX"), place.getDoubleValue("gpsY")});
    }

    private static boolean near(JSONObject place, double[] at, int limit) {
        Double d = distance(place, at);
        return limit <= 0 || d == null || d <= limit;
    }

    private static double meters(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String distanceText(Double m) {
        return m == null ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    private static List<JSONObject> byDistance(List<JSONObject> rows) {
        rows.sort(Comparator.comparingDouble(o -> s(o.get("distance")).isEmpty() ? Double.MAX_VALUE : Double.parseDouble(s(o.get("distance")))));
        return rows;
    }

    private String store(byte[] bytes, String ext) {
        String name = id() + ext;
        files.put(name, bytes);
        return "/files/" + name;
    }

    /** The stand-in package served at an apk path. */
    private static byte[] apk(String path) {
        // The package is a short text naming the file, not an installable APK; the MD5 that the
        // version and app checks send is taken over these same bytes, so a download still matches
        // its checksum.
        return ("stand-in package " + path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String html(String title, StubServer.Req r, String body) {
        StringBuilder params = new StringBuilder(esc(r.path));
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            params.append(" · ").append(esc(e.getKey())).append("=").append(esc(e.getValue()));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body
                + "<p style=\"color:#999\">" + params + "</p></body></html>";
    }

    private String productLinks(JSONObject shop, String viewer) {
        StringBuilder b = new StringBuilder();
        for (JSONObject prod : objects(data.getJSONArray("products"))) {
            if (prod.getString("shopId").equals(shop.getString("refrenceId"))) {
                b.append("<p><a href=\"/common/detailProduct/").append(prod.getString("refrenceId")).append("/").append(esc(viewer))
                        .append("/").append(shop.getString("refrenceId")).append("\">").append(esc(prod.getString("name")))
                        .append(" ￥").append(prod.getString("price")).append("</a></p>");
            }
        }
        return b.toString();
    }

    private static String script(String name, Object value) {
        return "<script>var " + name + " = " + JSON.toJSONString(value).replace("</", "<\\/") + ";</script>";
    }

    private static String esc(String text) {
        return s(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JSONObject find(List<?> list, String id) {
        for (JSONObject o : objects(list)) {
            if (o.getString("refrenceId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> objects(List<?> list) {
        return list == null ? new ArrayList<>() : (List<JSONObject>) list;
    }

    /** {id, n, h, type}: the person who asks or accepts, as a friend request message holds it. */
    private static JSONObject friendRequest(JSONObject u, int type) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.getString("refrenceId"));
        o.put("n", s(u.get("userName")));
        o.put("h", s(u.get("userPhoto")));
        o.put("type", type);
        return o;
    }

    private void pushDate(JSONObject d, String participant, int type) {
        JSONObject initiator = users.get(d.getString("userId")), other = users.get(participant);
        if (initiator != null && other != null) {
            boolean toInitiator = type == 13;
            push((toInitiator ? other : initiator).getString("userCode"), toInitiator ? initiator : other, type, d.getString("refrenceId"));
        }
    }

    /**
     * The back end tells a user through the chat service, in a sender's name ("admin" for the
     * system): the message entity {t: type, o: content} in hex under the "content" attribute.
     */
    private static void push(String from, JSONObject to, int type, Object o) {
        JSONObject entity = new JSONObject(true);
        entity.put("t", type);
        entity.put("o", o);
        StringBuilder hex = new StringBuilder();
        for (byte b : entity.toJSONString().getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        try {
            com.easemob.chat.EMChatManager.sendFromServer(from, to.getString("userCode"), Map.of("content", hex.toString()));
        } catch (LinkageError e) {
            // run alone (StubServer.main): no chat service in this process
        }
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static String p(StubServer.Req r, String key) {
        String v = r.params.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    static int n(StubServer.Req r, String key, int fallback) {
        try {
            return (int) Double.parseDouble(p(r, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<String> ids(StubServer.Req r, String key) {
        String v = p(r, key);
        return v.startsWith("[") ? JSON.parseArray(v, String.class) : new ArrayList<>();
    }

    private static String reverse(String password) {
        return new StringBuilder(password).reverse().toString();
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, Object> res(int code, String message, Object object) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (object != null) {
            m.put("object", object);
        }
        return m;
    }

    static Map<String, Object> ok(Object object) {
        return res(OK, "成功", object);
    }

    static Map<String, Object> err(String message) {
        return res(ERROR, message, null);
    }

    private static Map<String, Object> list(List<JSONObject> rows) {
        Map<String, Object> m = ok(null);
        m.put("rows", rows);
        m.put("total", rows.size());
        m.put("hasNext", false);
        return m;
    }

    /** One page of rows, as currentPage and pageSize say (pages start at 1). */
    private static Map<String, Object> page(List<JSONObject> rows, StubServer.Req r, int size) {
        int current = Math.max(1, n(r, "currentPage", 1)), pageSize = Math.max(1, n(r, "pageSize", size));
        int from = Math.min(rows.size(), (current - 1) * pageSize), to = Math.min(rows.size(), from + pageSize);
        Map<String, Object> m = ok(null);
        m.put("rows", new ArrayList<>(rows.subList(from, to)));
        m.put("total", rows.size());
        m.put("hasNext", to < rows.size());
        m.put("currentPage", current);
        m.put("pageSize", pageSize);
        return m;
    }
}
