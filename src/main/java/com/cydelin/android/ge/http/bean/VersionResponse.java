/*
 * Response wrapper that types the BaseResponseData payload as a ClientVersion.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.ClientVersion;
import com.cydelin.android.io.http.BaseResponseData;

public class VersionResponse extends BaseResponseData<ClientVersion> {
}
