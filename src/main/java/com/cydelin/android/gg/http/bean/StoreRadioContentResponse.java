package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

/**
 * 终端广播内容
 */
public class StoreRadioContentResponse extends BaseResponseData<String> {

}
