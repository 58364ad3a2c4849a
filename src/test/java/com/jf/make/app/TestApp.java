package com.jf.make.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** App as the tests run it, on a device whose external storage is mounted, as a phone's is. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
