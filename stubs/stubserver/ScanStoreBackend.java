/*
 * Stand-in for the scan store's calls to the back end (scanstore.http.StoreApi): the business
 * categories, the surveyor's store count, the upload of a store's info and of its pictures, and
 * the surveyor's uploaded stores a page at a time, each with all of its detail. The stores are
 * kept in the data file's "scanstore" object (so a reset brings back its preset stores); a
 * picture is kept with the other uploaded files and served under /files/.
 */
package stubserver;

import static stubserver.Backend.err;
import static stubserver.Backend.n;
import static stubserver.Backend.ok;
import static stubserver.Backend.p;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ScanStoreBackend {

    /** The store fields that an upload sets, as the store answer names them. */
    private static final String[] FIELDS = {"shopName", "shopAddress", "gpsX", "gpsY", "shopManager", "shopManagerMobile",
            "shopManagerPhone", "trade", "openTime", "environment", "shape", "model", "scale", "shopMeters",
            "employeNumber", "brand", "shopIntro"};

    private ScanStoreBackend() {
    }

    static Object handle(Backend backend, JSONObject state, StubServer.Req r) {
        JSONArray stores = state.getJSONArray("stores");
        switch (r.path) {
            case "/scanstore/category/list":
                return ok(state.getJSONObject("categories").toJSONString());
            case "/scanstore/store/count": {
                JSONObject user = backend.findUser(p(r, "userId"));
                return user == null ? err("请先登录") : ok(String.valueOf(storesOf(stores, user).size()));
            }
            case "/scanstore/store/upload": {
                JSONObject user = backend.findUser(p(r, "userId"));
                if (user == null) {
                    return err("请先登录");
                }
                if (p(r, "shopName").isEmpty()) {
                    return err("门店名称不能为空");
                }
                JSONObject store = find(stores, p(r, "clientId"));
                if (store == null && !p(r, "clientId").isEmpty()) {
                    return err("门店不存在");
                }
                if (store == null) {
                    store = new JSONObject(true);
                    store.put("clientId", UUID.randomUUID().toString().replace("-", ""));
                    store.put("userId", user.getString("refrenceId"));
                    store.put("auditStatus", "1");
                    store.put("shopIcon", "");
                    store.put("shopPic", new JSONArray());
                    stores.add(0, store);
                }
                for (String field : FIELDS) {
                    store.put(field, p(r, field));
                }
                return ok(store.getString("clientId"));
            }
            case "/scanstore/store/uploadPic": {
                JSONObject store = find(stores, p(r, "clientId"));
                byte[] file = r.files.get("file");
                if (store == null) {
                    return err("门店不存在");
                }
                if (file == null || file.length == 0) {
                    return err("没有图片");
                }
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                backend.files.put(name, file);
                String url = r.base + "/files/" + name;
                JSONObject pic = new JSONObject(true);
                pic.put("picUrl", url);
                pic.put("compressPicUrl", url);
                pic.put("isMain", p(r, "isMain"));
                store.getJSONArray("shopPic").add(pic);
                if ("1".equals(p(r, "isMain"))) {
                    store.put("shopIcon", url);
                }
                return ok(url);
            }
            case "/scanstore/store/list": {
                JSONObject user = backend.findUser(p(r, "businessId"));
                List<JSONObject> rows = user == null ? new ArrayList<JSONObject>() : storesOf(stores, user);
                int page = Math.max(1, n(r, "currentPage", 1)), size = Math.max(1, n(r, "pageSize", 10));
                int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
                Map<String, Object> m = ok(null);
                m.put("rows", new ArrayList<JSONObject>(rows.subList(from, to)));
                m.put("total", rows.size());
                m.put("hasNext", to < rows.size());
                return m;
            }
            default:
                return null;
        }
    }

    /** The user's stores, the last uploaded first. */
    private static List<JSONObject> storesOf(JSONArray stores, JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < stores.size(); i++) {
            if (user.getString("refrenceId").equals(stores.getJSONObject(i).getString("userId"))) {
                out.add(stores.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject find(JSONArray stores, String clientId) {
        for (int i = 0; i < stores.size(); i++) {
            if (stores.getJSONObject(i).getString("clientId").equals(clientId)) {
                return stores.getJSONObject(i);
            }
        }
        return null;
    }
}
