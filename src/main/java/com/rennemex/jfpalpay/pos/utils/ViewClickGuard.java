package com.rennemex.jfpalpay.pos.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a second click on the same view within half a second from a real one.
 */
public class ViewClickGuard {
    private static final long INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isRepeatClick(View v) {
        long now = SystemClock.elapsedRealtime();
        boolean repeat = v.getId() == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = v.getId();
        lastClickTime = now;
        return repeat;
    }
}
