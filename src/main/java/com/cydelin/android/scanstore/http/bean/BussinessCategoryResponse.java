/*
 * Wraps a response whose String payload holds a JSON object and exposes it as a map of keys to
 * parsed values.
 */
package com.cydelin.android.scanstore.http.bean;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.io.http.BaseResponseData;

import java.util.Map;

/**
 * 描述 : 业务品类
 */
public class BussinessCategoryResponse extends BaseResponseData<String> {
    private Map<String,Object> items;

    public Map<String,Object> getItems() {
        // Re-parses the payload on every call, replacing anything setItems stored; getObject()
        // must be non-null, and a JSON array would fail the Map cast.
        items = (Map<String, Object>) JSON.parse(getObject().toString());
        return items;
    }

    public void setItems(Map<String,Object> items) {
        this.items = items;
    }
}
