/*
 * Turns an engine request into a call on the shared OkHttp client and fills one WXResponse for the
 * listener: status -1 with the error text on failure, otherwise the HTTP code, the body bytes and
 * the reason phrase.
 */
package com.dd.engine.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;

import lib.net.http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The engine's requests, such as page bundles, over the app's OkHttp client.
 */
public class HttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        final WXResponse response = new WXResponse();
        Request okRequest;
        try {
            // The request carries the URL and the method. If OkHttp rejects them, the listener
            // hears at once, on the calling thread, with status -1.
            okRequest = new Request.Builder().url(request.url).method(request.method, null).build();
        } catch (RuntimeException e) {
            response.statusCode = "-1";
            response.errorMsg = e.toString();
            listener.onHttpFinish(response);
            return;
        }
        HttpClient.getOkHttpClient().newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                response.statusCode = "-1";
                response.errorMsg = e.toString();
                listener.onHttpFinish(response);
            }

            @Override
            public void onResponse(Call call, Response okResponse) throws IOException {
                response.statusCode = String.valueOf(okResponse.code());
                // The whole body is read into memory before the response is closed, and the
                // listener runs on OkHttp's callback thread.
                response.originalData = okResponse.body().bytes();
                response.errorMsg = okResponse.message();
                okResponse.close();
                listener.onHttpFinish(response);
            }
        });
    }
}
