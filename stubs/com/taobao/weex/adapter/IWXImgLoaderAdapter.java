/* Stand-in for the Weex engine's image adapter interface (com.taobao.weex is not served). */
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, int blurRadius);
}
