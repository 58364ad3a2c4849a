/*
 * One cached thread pool for the whole process: threads start as tasks need them, and idle ones
 * are reused.
 */
package com.dd.engine.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's shared background threads.
 */
public class ExecutorUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
