package com.jf.make.http;

import com.dd.engine.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answers a tree request: the body of a successful response, else the status code (or "-1" when
 * no response came) and a message.
 */
public abstract class JfMeteTreeCallback<T> implements Callback {

    public abstract void onJfSuccess(Call call, T response);

    public void onJfFailure(Call call, String code, String message) {
        LogUtils.log("JfMeteTreeCallback", code + " " + message);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onJfFailure(call, "-1", e.toString());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            onJfSuccess(call, (T) response.body().string());
        } else {
            onJfFailure(call, String.valueOf(response.code()), response.message());
        }
        response.close();
    }
}
