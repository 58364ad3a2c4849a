package com.rennemex.jfpalpay.pos.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * One shared cached pool creates threads as needed and reuses idle ones, so tasks run at once,
     * with no queue limit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
