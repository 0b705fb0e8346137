/*
 * Response type with a String payload, adding nothing to its base class.
 */
package com.cydelin.android.scanstore.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

public class StoreCountResponse extends BaseResponseData<String> {
}
