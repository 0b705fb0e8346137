/*
 * Describes one attribute option with an icon, id, text and parameter list. Two items are equal,
 * and hash alike, exactly when their vid strings match.
 */
package com.cydelin.android.ge.entity;

import java.util.ArrayList;

public class OrderProductAttrItem {
    public String icon;
    public String vid;
    public String v;
    public ArrayList<String> params;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderProductAttrItem))
            return false;
        OrderProductAttrItem item = (OrderProductAttrItem) o;
        return vid.equals(item.vid);
    }

    @Override
    public int hashCode() {
        return 17 * 37 + vid.hashCode();
    }

}
