/*
 * Builds and creates the app's image, file and crash directories and keeps the image and file
 * paths. init must run before the getters, which return null until then.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    private static String imageDir;
    private static String fileDir;
    private static String baseDir;
    /**
     * Evaluated once, when the class loads.
     */
    private static String picturesDir = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES)
            .getAbsolutePath();

    public static void init(Context context) {
        PackageInfo packageInfo = AppInstallHelper.getPackageInfo(context);
        // Mounted external storage gives "<Pictures>/data/<package>/", otherwise
        // "/data/data/<package>/".
        if (ExternalStorageUtils.isMounted()) {
            baseDir = picturesDir + File.separator + "data" + File.separator + packageInfo
                    .packageName + File.separator;
        } else {
            baseDir = File.separator + "data" + File.separator + "data" + File.separator + packageInfo
                    .packageName + File.separator;
        }

        // baseDir already ends in a separator, so this string has a doubled slash. java.io.File
        // collapses it, and getPath drops the trailing one, giving for example
        // "/data/data/com.x/image".
        String desImage = baseDir + "/image" + File.separator;
        String desFile = baseDir + "/file" + File.separator;
        String desCrashLog = baseDir + "/crash" + File.separator;
        File fileImg = new File(desImage);
        if (!fileImg.exists()) {
            fileImg.mkdirs();
        }

        imageDir = fileImg.getPath();
        File fileFile = new File(desFile);
        if (!fileFile.exists()) {
            fileFile.mkdirs();
        }

        fileDir = fileFile.getPath();

        File fileLog = new File(desCrashLog);
        if (!fileLog.exists()) {
            fileLog.mkdirs();
        }

        fileLog.getPath();

    }

    /**
     * 获取专属图片存储路径
     */
    public static String getImageDir() {
        return imageDir;
    }

    /**
     * 获取专属文件存储路径
     */
    public static String getFileDir() {
        return fileDir;
    }

}
