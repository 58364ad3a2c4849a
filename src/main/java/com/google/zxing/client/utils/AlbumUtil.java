package com.google.zxing.client.utils;

import android.app.Activity;
import android.content.Intent;

import com.dd.engine.utils.ImageFileUtils;
import com.dd.engine.utils.SystemIntents;
import com.google.zxing.Result;
import com.jf.make.activity.QRCodeDecoder;

import java.io.File;

/**
 * QR codes in the gallery's images: picking one, its path, and reading the code in it.
 */
public class AlbumUtil {

    public static void pickImage(Activity activity, int requestCode) {
        SystemIntents.pickPhoto(activity, requestCode);
    }

    /**
     * The path of the image the gallery answered with, or null.
     */
    public static String getImagePath(Activity activity, int requestCode, int resultCode, Intent data) {
        File file = ImageFileUtils.getFileFromIntent(activity, data);
        return file == null ? null : file.getPath();
    }

    /**
     * The code in the image file, or null when it holds none.
     */
    public static Result decodeQRCode(String path) {
        String text = QRCodeDecoder.syncDecodeQRCode(path);
        return text == null ? null : new Result(text, null, null, null);
    }
}
