/*
 * Receives an HTTP call's progress in bytes, success with its data, or failure and error with
 * response text and exception.
 */
package com.cydelin.android.io.http;

/**
 * http客户端回调信息
 * 
 */
public interface ClientCallback {
	public void onProgress(int bytesWritten, int totalSize);

	public void onSuccess(final Object data);

	public void onFailure(String responseString, Exception error);
	
	public void onError(String responseString, Exception error);
}
