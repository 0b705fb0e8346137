package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;

/**
 * 版本更新
 * 
 * 
 */
public class VersionResponse extends BaseResponse2<ClientVersion> {
}
