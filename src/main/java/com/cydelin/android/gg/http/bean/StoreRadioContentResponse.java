package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.a.b;

/**
 * 终端广播内容
 */
public class StoreRadioContentResponse extends b<String> {

}
