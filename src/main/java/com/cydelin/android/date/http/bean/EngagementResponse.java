/*
 * Typed response wrapper whose payload is a single engagement entity.
 */
package com.cydelin.android.date.http.bean;

import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.io.http.BaseResponseData;

public class EngagementResponse extends BaseResponseData<EngagementEntity> {
}
