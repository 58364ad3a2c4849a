/* Stand-in for the Weex engine's environment flags (com.taobao.weex is not served). */
package com.taobao.weex;

public class WXEnvironment {
    public static boolean sDebugMode;
    public static String sDebugWsUrl = "";
    private static boolean openDebugLog;
    private static boolean apkDebugable;

    public static void setOpenDebugLog(boolean open) {
        openDebugLog = open;
    }

    public static void setApkDebugable(boolean debugable) {
        apkDebugable = debugable;
    }
}
