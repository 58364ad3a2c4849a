/*
 * Reports the device model string and a best-effort IPv4 address, trying Wi-Fi first and then the
 * network interfaces.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfo {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The Wi-Fi address while on Wi-Fi, else the first IPv4 address of an interface other than
     * loopback, else "".
     */
    public static String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The Wi-Fi int holds the first octet in its low byte, so the octets are printed from
            // the low byte to the high one. Shifts bind tighter than &, so each part is (ip >> n)
            // & 0xff.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged, and the method falls through to the
            // empty string.
            LogUtils.log("getIpAddress: " + e);
        }
        return "";
    }
}
