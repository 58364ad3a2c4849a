/*
 * One shared instance per process holds the report. check rebuilds it on a new thread, one ok or
 * warning line per item, under the instance lock, then sends message 100 with the instance as obj.
 * obtainDebugMessage takes the same lock, so a read never sees a half-built report.
 */
package com.jf.make.bdSpeak;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.Map;

/**
 * Checks a speech set-up off the main thread, then hands itself to the handler (what 100); its
 * report is obtainDebugMessage().
 */
public class AutoCheck {

    private static AutoCheck instance;
    private final Context context;
    private final StringBuilder report = new StringBuilder();

    private AutoCheck(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoCheck getInstance(Context context) {
        if (instance == null) {
            instance = new AutoCheck(context);
        }
        return instance;
    }

    private void line(String name, boolean ok) {
        report.append(ok ? "[ok] " : "[warning] ").append(name).append('\n');
    }

    private static boolean set(String value) {
        // A value counts as set only when it is non-empty and does not start with "YOUR_", e.g.
        // "YOUR_APP_ID" gives a warning.
        return value != null && !value.isEmpty() && !value.startsWith("YOUR_");
    }

    public void check(final InitConfig config, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AutoCheck.this) {
                    report.setLength(0);
                    line("appId", set(config.getAppId()));
                    line("appKey", set(config.getAppKey()));
                    line("secretKey", set(config.getSecretKey()));
                    line("listener", config.getListener() != null);
                    // Files are checked only in MIX mode: each param value is taken as a path and
                    // must be readable.
                    if (config.getTtsMode() == TtsMode.MIX) {
                        for (Map.Entry<String, String> file : config.getParams().entrySet()) {
                            line(file.getKey() + " " + file.getValue(), new File(file.getValue()).canRead());
                        }
                    }
                    line("context " + context.getPackageName(), true);
                }
                // The message is sent after the lock is released, so the handler can read the
                // report at once.
                handler.sendMessage(handler.obtainMessage(100, AutoCheck.this));
            }
        }).start();
    }

    public synchronized String obtainDebugMessage() {
        return report.toString();
    }
}
