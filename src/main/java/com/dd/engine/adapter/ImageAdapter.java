/*
 * Fills an ImageView from a URL through Picasso's shared instance, and adds a blur transformation
 * when the radius is above zero.
 */
package com.dd.engine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Loads the page's images with Picasso, blurred when the page asks for a blur radius.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, int blurRadius) {
        if (view == null) {
            return;
        }
        // A null or empty URL clears whatever the view showed, so no older image is left in it.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        RequestCreator request = Picasso.get().load(url);
        if (blurRadius > 0) {
            request.transform(new BlurTransformation(blurRadius));
        }
        request.into(view);
    }
}
