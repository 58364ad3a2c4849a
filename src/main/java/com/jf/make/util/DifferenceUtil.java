package com.jf.make.util;

import android.graphics.Bitmap;

import com.dd.engine.utils.BitmapUtils;
import com.dd.engine.utils.StoragePaths;

import java.io.File;

public class DifferenceUtil {

    private static final DifferenceUtil instance = new DifferenceUtil();

    public static DifferenceUtil getInstance() {
        return instance;
    }

    /**
     * Keeps the photo as a local file the page can show; its file: url, or "" when it cannot be
     * saved.
     */
    public String getTakePhotoLocalUrl(Bitmap bitmap) {
        File file = new File(StoragePaths.getImageDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtils.saveBitmap(bitmap, file) ? "file://" + file.getPath() : "";
    }
}
