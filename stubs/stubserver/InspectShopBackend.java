/*
 * Stand-in for the inspect-shop micro-app's side of the back end: the power check
 * (/common/app/power/verify) answers with the dealers whose shop cameras the asking user may
 * watch, each with its modules (S_YT pan and tilt, S_YY sound) and its shops' cameras, from
 * data.json's "inspectshop" dealers, whose "users" name the user codes of their staff.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class InspectShopBackend {

    private InspectShopBackend() {
    }

    /** The dealers that the user with this code works for, without their staff lists. */
    static List<JSONObject> dealers(JSONObject data, String userCode) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : data.getJSONObject("inspectshop").getJSONArray("dealers")) {
            JSONObject dealer = (JSONObject) o;
            if (dealer.getJSONArray("users").contains(userCode)) {
                JSONObject row = (JSONObject) dealer.clone();
                row.remove("users");
                rows.add(row);
            }
        }
        return rows;
    }
}
