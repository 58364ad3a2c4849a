package lib.net.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns a successful response into T off the main thread; exactly one of the two answers follows
 * on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseResponse(Response response) throws Exception;

    public abstract void onResponseSuccess(Call call, T result);

    public abstract void onResponseFailure(Call call, RequestError error);
}
