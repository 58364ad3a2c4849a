/*
 * True only for read-write mounted external storage; read-only media returns false.
 */
package com.dd.engine.utils;

import android.os.Environment;

public class ExternalStorageUtils {

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
