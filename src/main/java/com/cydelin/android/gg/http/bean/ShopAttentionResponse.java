package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.a.b;

import java.io.Serializable;

/**
 * 关注商铺
 */
public class ShopAttentionResponse extends b<String> implements Serializable {

    /**
     * Changing this value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

}
