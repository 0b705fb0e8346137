/*
 * Uploads a store and then its pictures as a chain of calls, where each server call's success
 * callback starts the next step. start reads the store's pictures once into pics and sends the
 * store info. Its callback saves the server's id and then enters uploadNextPic. uploadNextPic
 * sends pics[picIndex] and, after saving it as synced, calls itself again. A database failure or a
 * Step's onFailure or onError reports onUploadFailure once and stops the chain, since no further
 * step is started.
 */
package com.cydelin.android.scanstore.upload;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.http.StoreApi;
import com.cydelin.android.utils.exception.DbException;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload of one unsynced store: its info first, which gives it the server's id, then each of
 * its new pictures. Once all is up the store is kept as approving (no longer unsynced). Tasks are
 * equal when their stores are.
 */
public class UploadTask {

    private final StoreEntity store;
    private UploadListener listener;
    private StoreDao storeDao;
    /**
     * The pictures to send, filled by start; picIndex counts those already saved as synced, so it
     * is also the index of the next one to send.
     */
    private List<PicEntity> pics;
    private int picIndex;

    public UploadTask(StoreEntity store) {
        this.store = store;
    }

    public StoreEntity getStore() {
        return store;
    }

    /**
     * Must run first: it sets the listener, storeDao, pics and picIndex that the callbacks use. A
     * second call re-reads the pictures, so those already saved with sync status 1 are skipped.
     */
    void start(UploadListener listener) {
        this.listener = listener;
        storeDao = new StoreDao(GGApplication.getInstance());
        pics = new ArrayList<PicEntity>();
        picIndex = 0;
        try {
            for (PicEntity pic : storeDao.findPics(store.getUid())) {
                // Only pictures added on the device that still have sync status 0 are sent.
                if (pic.getPicStatus() == PicEntity.PICSTATUS_NEWADD && pic.getPicSyncStatus() == 0) {
                    pics.add(pic);
                }
            }
        } catch (DbException e) {
            // A failed read ends the task before onUploadStart is ever called.
            listener.onUploadFailure(this);
            return;
        }
        listener.onUploadStart(this);
        store.setAccountId(GGApplication.getInstance().getUserId_2());
        StoreApi.uploadStore(store, new Step() {
            @Override
            public void onSuccess(Object data) {
                // The response's object is the store's server id; it is saved before any picture,
                // since each picture upload is sent with it.
                store.setStoreId(((BaseResponseData<?>) data).getObject().toString());
                // save reports its own failure, so a false result just ends the chain.
                if (save(null)) {
                    uploadNextPic();
                }
            }
        });
    }

    private void uploadNextPic() {
        // With no pictures this holds at once (0 == 0), so the store turns approving right after
        // its info upload.
        if (picIndex == pics.size()) {
            store.setStoreSyncStatus(StoreEntity.APPROVING);
            if (save(null)) {
                listener.onUploadSuccess(this);
            }
            return;
        }
        final PicEntity pic = pics.get(picIndex);
        // The flag marks the store's header picture, found by comparing file paths.
        StoreApi.uploadStorePic(store.getStoreId(), pic, pic.getPicFilePath().equals(store.getStoreHeaderPicFilePath()), new Step() {
            @Override
            public void onSuccess(Object data) {
                pic.setPicSyncStatus(1);
                if (save(pic)) {
                    // picIndex moves on only after the synced status is saved. With 3 pictures,
                    // progress is reported three times before onUploadSuccess.
                    picIndex++;
                    listener.onUploadProgress(UploadTask.this);
                    uploadNextPic();
                }
            }
        });
    }

    /** Saves the picture, or the store when pic is null; a failure ends the task. */
    private boolean save(PicEntity pic) {
        try {
            if (pic == null) {
                storeDao.saveOrUpdateStore(store);
            } else {
                storeDao.saveOrUpdatePic(pic);
            }
            return true;
        } catch (DbException e) {
            listener.onUploadFailure(this);
            return false;
        }
    }

    /** A call of the upload: a failure ends the task. */
    private abstract class Step implements ClientCallback {
        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFailure(String responseString, Exception error) {
            // Either kind of failure ends the task the same way.
            listener.onUploadFailure(UploadTask.this);
        }

        @Override
        public void onError(String responseString, Exception error) {
            listener.onUploadFailure(UploadTask.this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UploadTask && store.equals(((UploadTask) o).store);
    }

    @Override
    public int hashCode() {
        return store.hashCode();
    }
}
