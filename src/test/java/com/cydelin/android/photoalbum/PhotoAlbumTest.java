/*
 * Checks the photo album picker against a media store served from an in-memory SQLite table. Three
 * images in two folders are inserted, and the album grid lists the folders with their counts. A
 * folder's images open in a grid, a pick past the limit is refused, and the confirm button returns
 * the chosen paths. DeviceMediaStore is registered under the media authority before any image is
 * inserted, so the app's queries and the test's inserts share one table.
 */
package com.cydelin.android.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.widget.GridView;

import com.cydelin.android.JobTest;
import com.cydelin.android.wg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PhotoAlbumTest extends JobTest {

    /** The device's media store, as the host has it: images in a table. */
    public static class DeviceMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        /**
         * Projection, selection, arguments and order go straight to SQLite, so the picker's own
         * query runs against the table unchanged.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            // The given uri is returned as it came, not a row-specific one.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates are not carried out, and 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void image(String path, String bucket, int added) {
        ContentValues values = new ContentValues();
        values.put(Images.Media.DATA, path);
        // The bucket id is the name's hash code, so images of one folder share an id.
        values.put(Images.Media.BUCKET_ID, bucket.hashCode());
        values.put(Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The position doubles as a child index, so it must be a cell that is laid out.
     */
    private static void tap(Activity screen, int grid, int position) {
        GridView view = screen.findViewById(grid);
        view.performItemClick(view.getChildAt(position), position, position);
    }

    @Test
    public void picksImagesOfAnAlbumUpToTheLimit() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        image("/sdcard/DCIM/Camera/old.jpg", "Camera", 1);
        image("/sdcard/Pictures/Screenshots/shot.png", "Screenshots", 2);
        image("/sdcard/DCIM/Camera/new.jpg", "Camera", 3);

        PhotoAlbumActivity albums = open(PhotoAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class).putExtra("canSelectNum", 1));
        // Camera holds two images and Screenshots one, and Camera comes first.
        assertEquals("Camera\n2\nScreenshots\n1\n", texts(albums.findViewById(R.id.act_photo_album_gridview)));

        tap(albums, R.id.act_photo_album_gridview, 0);
        ImageGridActivity grid = next(ImageGridActivity.class);
        // Opening a folder finishes the album screen.
        assertTrue(albums.isFinishing());
        assertEquals(2, ((GridView) grid.findViewById(R.id.act_photo_image_gridview)).getCount());
        // The limit of 1 comes from the canSelectNum extra.
        assertTrue(texts(grid.getWindow().getDecorView()).contains("Camera\n完成(0/1)"));

        tap(grid, R.id.act_photo_image_gridview, 1);
        // The returned path is old.jpg, so position 1 is old.jpg and the grid shows newer images
        // first; this second tap is refused because the limit is reached.
        tap(grid, R.id.act_photo_image_gridview, 0);
        assertEquals("最多只能选择1张图片", toast());
        assertTrue(texts(grid.getWindow().getDecorView()).contains("完成(1/1)"));
        click(grid, R.id.titlebar_right);

        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/old.jpg"),
                shadowOf(grid).getResultIntent().getStringArrayListExtra(ImageGridActivity.RESULT_PATHS));
    }
}
