/*
 * Reports the current network type to JavaScript as one of four labels.
 */
package com.dd.engine.module;

import android.text.TextUtils;

import com.dd.engine.utils.NetworkUtils;
import com.taobao.weex.common.WXModuleAnno;

public class DDNetWorkModule extends DDBaseModule {

    private final String STATUS_UNKNOWN = "Unknown";
    private final String STATUS_NOTREACHABLE = "NotReachable";
    private final String STATUS_WWAN = "WWAN";
    private final String STATUS_WIFI = "Wifi";

    @WXModuleAnno(runOnUIThread = false)
    public void getStatus(String callbackId) {
        String netStatus = NetworkUtils.getNetworkType(getContext());
        String status = STATUS_UNKNOWN;
        // "wifi" gives Wifi; "eg", "2g" or "wap" give WWAN; "disconnect" gives NotReachable. Null
        // or any other string stays Unknown, since TextUtils.equals accepts null.
        if (TextUtils.equals(netStatus, "wifi")) {
            status = STATUS_WIFI;
        } else if (TextUtils.equals(netStatus, "eg") || TextUtils.equals(netStatus, "2g") || TextUtils.equals(netStatus, "wap")) {
            status = STATUS_WWAN;
        } else if (TextUtils.equals(netStatus, "disconnect")) {
            status = STATUS_NOTREACHABLE;
        }
        callBackObject(CALL_BASCK_SUCCCESS, status, callbackId);
    }

}
