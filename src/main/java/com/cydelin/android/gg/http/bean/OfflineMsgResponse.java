/*
 * Specializes BaseResponseData with OfflineMsgResponsePojo as its type argument and adds only a
 * serialVersionUID.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

import java.io.Serializable;

/**
 * 离线消息返回
 * 
 * 
 */
public class OfflineMsgResponse extends BaseResponseData<OfflineMsgResponsePojo> implements
        Serializable {
	private static final long serialVersionUID = 5425306350169111489L;
}
