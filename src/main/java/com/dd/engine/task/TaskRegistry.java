/*
 * A shared static list of TaskRunner instances: track adds them, and onPostExecute removes them.
 */
package com.dd.engine.task;

import java.util.ArrayList;

/**
 * 保存异步任务队列
 */
public class TaskRegistry {
    private static ArrayList<TaskRunner> runningTasks = new ArrayList<>();

    public static ArrayList<TaskRunner> getRunningTasks() {
        return runningTasks;
    }
}
