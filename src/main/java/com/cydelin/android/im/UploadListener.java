/*
 * Callbacks for one operation's start, progress, success and failure, each given an object.
 */
package com.cydelin.android.im;

public interface UploadListener {

	public void onSuccess(Object object);

	public void onStart(Object object);

	public void onFailure(Object object);

	public void onProgress(Object object);

}
