/*
 * Sorts the active connection into one of five short strings, checking in this order: no
 * connection, Wi-Fi, a WAP access point, then the mobile subtype.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * "wifi", "wap" (a wap access point), "2g", "eg" (a faster mobile network) or "disconnect".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        // The extra info is the access point name on mobile networks; any name containing "wap" in
        // any case, e.g. "MyWAP", gives "wap" before the subtype is looked at.
        if (extra != null && extra.toLowerCase().contains("wap")) {
            return "wap";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            // Every subtype not listed above, including an unknown one, falls here.
            default:
                return "eg";
        }
    }
}
