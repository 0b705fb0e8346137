/*
 * Queries MediaStore for every external image, newest added first, and groups the rows into albums
 * by bucket id. The singleton keeps the result for later calls. init must give it a context before
 * the first getAlbums, and refresh forces a new query.
 */
package com.cydelin.android.photoalbum;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's images from MediaStore and groups them by album (bucket), newest first.
 * Shared: the albums are read once and kept until a refresh is asked for.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private Context context;
    private ArrayList<AlbumItem> albums;

    public static synchronized AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public ArrayList<AlbumItem> getAlbums(boolean refresh) {
        // Returns the kept list unless refresh is true or nothing has been read yet.
        if (albums != null && !refresh) {
            return albums;
        }
        // Insertion order keeps the albums in the order of their newest image: rows A1, B1, A2
        // give [A: A1, A2], [B: B1].
        LinkedHashMap<String, AlbumItem> buckets = new LinkedHashMap<String, AlbumItem>();
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {Images.Media.DATA, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME},
                null, null, Images.Media.DATE_ADDED + " DESC");
        // A null cursor still yields an empty list, and that list is kept.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                AlbumItem album = buckets.get(bucketId);
                if (album == null) {
                    // The album's name comes from its bucket's first, newest row.
                    album = new AlbumItem(cursor.getString(2));
                    buckets.put(bucketId, album);
                }
                album.imageList.add(new ImageItem(cursor.getString(0)));
            }
            cursor.close();
        }
        albums = new ArrayList<AlbumItem>(buckets.values());
        return albums;
    }
}
