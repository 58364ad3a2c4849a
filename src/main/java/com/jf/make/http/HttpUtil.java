/*
 * Cancels calls on the shared OkHttp client by request tag. Request tags its page-tree post
 * "appMateTree", so passing that string cancels it.
 */
package com.jf.make.http;

import lib.net.http.HttpClient;
import okhttp3.Call;
import okhttp3.Dispatcher;

public class HttpUtil {

    /**
     * Cancels every queued or running call tagged with tag.
     */
    public static void cancelCall(Object tag) {
        Dispatcher dispatcher = HttpClient.getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // tag must not be null, because tag.equals would then throw NullPointerException
            // before any call is checked.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
