/*
 * Builds an OkHttp GET from the stored url and tag, enqueues it on the shared client, and routes
 * every outcome to the Callback. A non-2xx status, an I/O failure and a parse exception each
 * become a RequestError delivered through fail. parseResponse runs on OkHttp's worker thread, and
 * only its finished result is posted to the main looper.
 */
package lib.net.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import lib.net.http.HttpClient;
import lib.net.http.callback.Callback;
import lib.net.http.callback.RequestError;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the request off the main thread; the callback's answer comes back on the main thread.
 */
public class RequestCall {

    /**
     * Bound to the main looper, so every onResponseSuccess and onResponseFailure runs on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final Object tag;

    RequestCall(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }

    public <T> void execute(final Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (RuntimeException e) {
            fail(null, callback, new RequestError(-1, "bad url: " + url));
            return;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, callback, new RequestError(-1, e.toString()));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, callback, new RequestError(response.code(), response.message()));
                        return;
                    }
                    // Runs on OkHttp's thread, which is why FileCallback's progress calls arrive
                    // off the main thread.
                    final T result = callback.parseResponse(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponseSuccess(call, result);
                        }
                    });
                } catch (Exception e) {
                    // A parse failure keeps the http status; for example, a 200 response whose
                    // body cannot be decoded reports code 200.
                    fail(call, callback, new RequestError(response.code(), e.toString()));
                } finally {
                    // Closed in every path after the body was read or abandoned; the posted
                    // Runnable holds only the parsed result, never the response.
                    response.close();
                }
            }
        });
    }

    /**
     * call is null when the request could not be built.
     */
    private static void fail(final Call call, final Callback<?> callback, final RequestError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponseFailure(call, error);
            }
        });
    }
}
