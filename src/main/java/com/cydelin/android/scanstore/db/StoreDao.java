package com.cydelin.android.scanstore.db;

import android.content.Context;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.db.sqlite.WhereBuilder;
import com.cydelin.android.utils.exception.DbException;

import java.util.List;

/**
 * The stores that the surveyor entered and their pictures, kept in the app's per-user database
 * (the "store" file in the directory named after the user id, as MDao keeps it).
 */
public class StoreDao {

    private final DbUtils db;

    public StoreDao(Context context) {
        db = DbUtils.create(context, context.getDir(BaseApp.getInstance().getUserId_2(), Context.MODE_PRIVATE)
                .getAbsolutePath(), "store");
    }

    /** The store with this local uid, or null. */
    public StoreEntity findStore(String uid) throws DbException {
        return db.findById(StoreEntity.class, uid);
    }

    /** The store that the server knows under this id, or null. */
    public StoreEntity getStoreByStoreId(String storeId) throws DbException {
        return db.findFirst(Selector.from(StoreEntity.class).where("storeId", "=", storeId));
    }

    /** The stores not uploaded yet, oldest first. */
    public List<StoreEntity> findUnsyncStores() throws DbException {
        return db.findAll(Selector.from(StoreEntity.class).where("storeSyncStatus", "=", StoreEntity.UNUPLOAD)
                .orderBy("storeInputTime"));
    }

    /** The store's pictures, its header picture left out. */
    public List<PicEntity> findPics(String storeUid) throws DbException {
        return db.findAll(Selector.from(PicEntity.class).where("storeId", "=", storeUid)
                .and("picHeader", "=", PicEntity.PICHEADER_NO));
    }

    /** The store's header picture, or null. */
    public PicEntity getHeaderPic(String storeUid) throws DbException {
        return db.findFirst(Selector.from(PicEntity.class).where("storeId", "=", storeUid)
                .and("picHeader", "=", PicEntity.PICHEADER_YES));
    }

    public void saveOrUpdateStore(StoreEntity store) throws DbException {
        db.saveOrUpdate(store);
    }

    public void saveOrUpdatePic(PicEntity pic) throws DbException {
        db.saveOrUpdate(pic);
    }

    public void deletePic(PicEntity pic) throws DbException {
        db.delete(pic);
    }

    /** Deletes the store with its pictures. */
    public void deleteStore(StoreEntity store) throws DbException {
        db.delete(PicEntity.class, WhereBuilder.b("storeId", "=", store.getUid()));
        db.delete(store);
    }
}
