/*
 * Decodes the body stream into a Bitmap; undecodable data makes BitmapFactory return null, which
 * still arrives as a success.
 */
package lib.net.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseResponse(Response response) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
