/*
 * Reads the whole body into one string, decoded with the response's charset (UTF-8 when none is
 * given).
 */
package lib.net.http.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(Response response) throws Exception {
        return response.body().string();
    }
}
