package com.cydelin.android.scanstore.upload;

import android.app.Activity;
import android.view.View;

import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.utils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stores that wait for their upload, one task each, and the uploads under way. It shows on
 * the attached screen's sync button whether any store waits (the button shows only then).
 */
public class UploadManager implements UploadListener {

    private final List<UploadTask> tasks = new ArrayList<UploadTask>();
    private final Map<UploadTask, UploadListener> listeners = new HashMap<UploadTask, UploadListener>();
    private Activity activity;
    private View indicator;

    /** Takes the unsynced stores of the database as the waiting ones. */
    public void load(StoreDao storeDao) throws DbException {
        tasks.clear();
        addStores(storeDao.findUnsyncStores());
    }

    public long getUnsyncCount() {
        return tasks.size();
    }

    /** The waiting stores, oldest first. */
    public List<StoreEntity> getUnsyncStores() {
        List<StoreEntity> stores = new ArrayList<StoreEntity>();
        for (UploadTask task : tasks) {
            stores.add(task.getStore());
        }
        return stores;
    }

    /** The stores wait for their upload; a store that waits already takes its new state. */
    public void addStores(List<StoreEntity> stores) {
        for (StoreEntity store : stores) {
            UploadTask task = new UploadTask(store);
            int i = tasks.indexOf(task);
            if (i < 0) {
                tasks.add(task);
            } else {
                tasks.set(i, task);
            }
        }
        showCount();
    }

    public void removeTask(UploadTask task) {
        tasks.remove(task);
        showCount();
    }

    /** Uploads the task's store now; the listener, if any, hears how it goes. */
    public void addTask(UploadTask task, UploadListener listener) {
        if (listener != null) {
            listeners.put(task, listener);
        }
        task.start(this);
    }

    /** The screen whose view shows whether stores wait; count is the number that wait now. */
    public void attach(Activity activity, View view, long count) {
        this.activity = activity;
        indicator = view;
        show(count);
    }

    /** A null activity detaches the screen. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            indicator = null;
        }
    }

    private void showCount() {
        show(tasks.size());
    }

    private void show(long count) {
        if (activity != null && indicator != null) {
            indicator.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onUploadStart(UploadTask task) {
        UploadListener l = listeners.get(task);
        if (l != null) l.onUploadStart(task);
    }

    @Override
    public void onUploadSuccess(UploadTask task) {
        tasks.remove(task);
        showCount();
        UploadListener l = listeners.remove(task);
        if (l != null) l.onUploadSuccess(task);
    }

    @Override
    public void onUploadFailure(UploadTask task) {
        UploadListener l = listeners.remove(task);
        if (l != null) l.onUploadFailure(task);
    }

    @Override
    public void onUploadProgress(UploadTask task) {
        UploadListener l = listeners.get(task);
        if (l != null) l.onUploadProgress(task);
    }

    @Override
    public void onUploadCancel(UploadTask task) {
        UploadListener l = listeners.remove(task);
        if (l != null) l.onUploadCancel(task);
    }
}
