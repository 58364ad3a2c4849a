/*
 * Adds a timeout to the scan. onCreate posts a runnable on the main looper for the ScanBean's
 * seconds, and every exit path removes it. So a code read, the timeout itself or a destroyed
 * screen leaves no pending finish behind.
 */
package com.jf.make.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.client.android.CaptureActivity;
import com.jf.make.bean.ScanBean;
import com.jf.make.bean.ScanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans like CaptureActivity, but hands the code on as a ScanEvent; once the ScanBean's timeout
 * has passed it gives up with the message 扫描超时.
 */
public class ScanActivity extends CaptureActivity {

    public static final String TIMEOUT_MESSAGE = "扫描超时";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishWith(TIMEOUT_MESSAGE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanBean bean = (ScanBean) getIntent().getSerializableExtra("scanBean");
        if (bean != null && bean.getTimeout() > 0) {
            // Seconds become milliseconds, e.g. a timeout of 30 posts the runnable 30000 ms later;
            // a missing bean or a value of 0 or less means no limit.
            handler.postDelayed(timeout, bean.getTimeout() * 1000L);
        }
    }

    @Override
    protected void finishWith(String text) {
        handler.removeCallbacks(timeout);
        // A real code and the timeout message reach subscribers as the same kind of ScanEvent,
        // told apart only by the text; no activity result is set.
        EventBus.getDefault().post(new ScanEvent(text));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
