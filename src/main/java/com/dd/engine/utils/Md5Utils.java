/*
 * Computes an uppercase hex MD5 of a byte array, plus a helper that turns a bitmap into JPEG bytes
 * for hashing. md5 returns 32 characters, or null if the MD5 algorithm is unavailable.
 */
package com.dd.engine.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static Md5Utils sInstance = null;

    private Md5Utils() {
        super();
    }

    public static Md5Utils getInstance() {
        if (sInstance == null) {
            // Created lazily on the first call; the instance holds no state.
            sInstance = new Md5Utils();
        }
        return sInstance;
    }

    public String md5(byte[] bytes) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] resultByte = messageDigest.digest();
        return this.bytesToHex(resultByte,"").toUpperCase();
    }

    private String bytesToHex(byte[] bytes, String separator) {
        String hexStr = "";
        String tempStr;
        for (int i = 0; i < bytes.length; i++) {
            // & 0xff maps a negative byte into 0 to 255, so -1 becomes "ff"; a single digit such
            // as 0x0a gives "a", which gets a leading zero.
            tempStr = Integer.toHexString(bytes[i] & 0xff);
            if (tempStr.length() == 1) {
                hexStr = hexStr + "0";
            }
            hexStr = hexStr + tempStr;
            hexStr = hexStr + separator;
        }
        return hexStr;
    }
    public static byte[] bitmapToBytes(Bitmap srcBitmap) {
        byte[] result = null;

        // A null bitmap gives null.
        if (srcBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            result = baos.toByteArray();
        }

        return result;
    }
}
