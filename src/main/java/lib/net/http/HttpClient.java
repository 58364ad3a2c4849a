/*
 * Lazily builds one OkHttpClient with a 15 s connect and a 30 s read timeout. It is synchronized
 * so that concurrent first callers share one instance. get() starts a RequestBuilder whose calls
 * run on that client.
 */
package lib.net.http;

import java.util.concurrent.TimeUnit;

import lib.net.http.request.RequestBuilder;
import okhttp3.OkHttpClient;

/**
 * One OkHttp client for the process; each request starts from get().
 */
public class HttpClient {

    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder();
    }
}
