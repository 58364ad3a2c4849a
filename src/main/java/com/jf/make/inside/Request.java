/*
 * Builds the page-tree request as a form post to Constants' tree address and enqueues it on the
 * shared OkHttp client, so the callback runs on OkHttp's dispatcher thread, not the caller's.
 */
package com.jf.make.inside;

import android.content.Context;

import com.dd.engine.utils.AppInstallHelper;
import com.dd.engine.utils.EngineJsonCache;
import com.jf.make.http.JfMeteTreeCallback;
import com.jf.make.util.Constants;

import lib.net.http.HttpClient;
import okhttp3.FormBody;

/**
 * The app's own requests.
 */
public class Request {

    /**
     * Posts for the page tree, with the same fields the guide sends in its query.
     */
    public static void appMateTree(Context context, JfMeteTreeCallback<String> callback) {
        String version = EngineJsonCache.getVersion();
        // An empty cached version is sent as 0.0.0, and engine is this app's own versionName.
        FormBody body = new FormBody.Builder()
                .add("appid", "YOUR_APP_ID")
                .add("platform", "android")
                .add("version", version.isEmpty() ? "0.0.0" : version)
                .add("engine", AppInstallHelper.getPackageInfo(context).versionName)
                .build();
        // The tag appMateTree lets HttpUtil.cancelCall("appMateTree") cancel this post while it is
        // queued or running.
        HttpClient.getOkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Constants.getMetaUrl()).post(body).tag("appMateTree").build()).enqueue(callback);
    }
}
