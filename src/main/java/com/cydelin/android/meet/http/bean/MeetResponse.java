/*
 * Serializable response wrapper whose payload, through BaseResponseData, is typed as a single
 * MeetInfo.
 */
package com.cydelin.android.meet.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.meet.entity.MeetInfo;

import java.io.Serializable;

public class MeetResponse extends BaseResponseData<MeetInfo> implements Serializable{
	
	private static final long serialVersionUID = 1L;
}
