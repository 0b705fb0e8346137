/*
 * Binds BaseResponseData's type parameter to String and marks the type Serializable, declaring
 * only a serial version.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

import java.io.Serializable;

/**
 * 关注商铺
 */
public class ShopAttentionResponse extends BaseResponseData<String> implements Serializable {

    private static final long serialVersionUID = 1L;

}
