package com.cydelin.android.scanstore.upload;

/**
 * Hears how the upload of one store goes. (The program's im.UploadListener hears a chat message
 * being sent, with other callbacks; a store's upload also ends in a cancel.)
 */
public interface UploadListener {

    void onUploadStart(UploadTask task);

    void onUploadSuccess(UploadTask task);

    void onUploadFailure(UploadTask task);

    void onUploadProgress(UploadTask task);

    void onUploadCancel(UploadTask task);
}
