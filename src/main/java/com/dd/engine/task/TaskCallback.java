/*
 * The hooks TaskRunner calls on start, for background work, on progress, and with the result.
 */
package com.dd.engine.task;

/**
 * 任务回调接口
 */
public interface TaskCallback<Params, Result> {
    Result doInBackground(Params params);

    void result(Result result);

    void start();

    void update(int progress);
}
