/* Stand-in for the Weex engine's log helper (com.taobao.weex is not served). */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void eTag(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
