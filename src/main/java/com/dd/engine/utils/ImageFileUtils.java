/*
 * Names three fixed files in the image folder for camera, crop and pick results, so each job
 * overwrites its previous file. It also turns a picked-image Intent into a readable file, and
 * clearTempFiles deletes all three files.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The temporary image files of the camera, crop and gallery jobs.
 */
public class ImageFileUtils {

    public static File getCameraCacheFile() {
        return new File(StoragePaths.getImageDir(), "camera_cache.jpg");
    }

    public static File getCropCacheFile(Context context) {
        return new File(StoragePaths.getImageDir(), "crop_cache.jpg");
    }

    private static File getPickCacheFile() {
        return new File(StoragePaths.getImageDir(), "pick_cache.jpg");
    }

    /**
     * The picked image as a file: its own path when the provider gives one, else a copy.
     */
    public static File getFileFromIntent(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // Tried in order: a file Uri's own path, then the provider's DATA column, then a byte copy
        // into the pick cache file.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception e) {
            // A failed query is logged, and the copy is tried next.
            LogUtils.log("getFileFromIntent: " + e);
        }
        File copy = getPickCacheFile();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (Exception e) {
            // Any failure while copying returns null, including a provider that gives no stream.
            return null;
        }
    }

    public static void clearTempFiles(Context context) {
        // The delete results are ignored, so missing files cause no trouble.
        getCameraCacheFile().delete();
        getCropCacheFile(context).delete();
        getPickCacheFile().delete();
    }
}
