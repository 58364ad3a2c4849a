/*
 * Wraps AsyncTask so that a TaskCallback receives its lifecycle. start runs on the main thread
 * before the work, doInBackground runs on the worker thread, update gets progress, and result gets
 * the outcome. Configure with setCallback and optionally track, then call runTask. AsyncTask
 * allows execute only once per instance.
 */
package com.dd.engine.task;

import android.os.AsyncTask;

public class TaskRunner<Params, Result> extends AsyncTask<Params, Integer, Result> {
    private TaskCallback<Params, Result> callback;
    private boolean cancelled = false;

    public TaskRunner<Params, Result> setCallback(TaskCallback<Params, Result> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Result doInBackground(Params... params) {
        // With no callback, the result is null and no callback runs. Only params[0] is forwarded,
        // and runTask() with no arguments forwards null.
        if (callback == null || cancelled) return null;
        if (params.length > 0 && params[0] != null) {
            return callback.doInBackground(params[0]);
        } else
            return callback.doInBackground(null);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // The runner is removed from the registry even when there is no callback, so a tracked
        // runner leaves it on every completion.
        if (callback != null && !cancelled) callback.result(result);
        TaskRegistry.getRunningTasks().remove(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null && !cancelled)
            callback.start();
    }

    public TaskRunner<Params, Result> track(Object context) {
        TaskRegistry.getRunningTasks().add(this);
        return this;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (callback != null && !cancelled) {
            // Only the first progress value is forwarded; publishProgress(30, 60) delivers 30.
            callback.update(progress[0]);
        }
    }

    public TaskRunner<Params, Result> runTask(Params... params) {
        // AsyncTask requires execute on the main thread; a second call on the same runner throws
        // IllegalStateException.
        this.execute(params);
        return this;
    }
}
