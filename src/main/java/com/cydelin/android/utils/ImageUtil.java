package com.cydelin.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap and media helpers for picked, captured and shared pictures.
 */
public class ImageUtil {

    /** Longest side of a compressed upload. */
    private static final int COMPRESS_MAX_SIDE = 1280;

    private ImageUtil() {
    }

    /**
     * A file name from the current time, e.g. "20240105_093000_123".
     */
    public static String getTempFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
    }

    /**
     * The media store Uri of the image file, added to the store when it is not there yet; a file
     * Uri when the store cannot give one.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null && path.equals(getFilePathFromContentUri(context, uri))) {
                return uri;
            }
        } catch (RuntimeException ignored) {
        }
        return Uri.fromFile(imageFile);
    }

    /**
     * The file path behind a file or media Uri; null when it has none.
     */
    public static String getFilePathFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Writes src to dest scaled down to at most 1280 pixels a side; a file that does not decode is
     * copied as it is.
     */
    public static void compressPic(File src, File dest) {
        Bitmap bitmap = decode(src.getAbsolutePath(), COMPRESS_MAX_SIDE);
        if (bitmap == null) {
            FileUtil.copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
        } else {
            write(bitmap, dest, 80);
        }
    }

    /**
     * The picture at path at thumbnail size: kind is MediaStore.Images.Thumbnails.MINI_KIND (512
     * pixels) or MICRO_KIND (96 pixels).
     */
    public static Bitmap loadImgThumbnail(Context context, String path, int kind) {
        return path == null ? null : decode(path, kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 512);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * The picture in file scaled to width x height; null when it does not decode.
     */
    public static Bitmap scaleImg(File file, int width, int height) {
        Bitmap bitmap = decode(file.getAbsolutePath(), Math.max(width, height));
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBitmapByFile(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap getBitmapByPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Saves the bitmap at filePath and asks the media scanner to show it in the gallery.
     */
    public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (write(bitmap, file, quality)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /** Decodes path sampled down by powers of two until both sides fit maxSide. */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** PNG for a ".png" file, JPEG otherwise. */
    private static boolean write(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
