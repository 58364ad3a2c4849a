/*
 * Carries a Bitmap alongside two strings. The bean holds the Bitmap reference itself, so its
 * pixels stay in memory while the bean can be reached.
 */
package com.dd.engine.bean;

import android.graphics.Bitmap;

public class PhotoBackBean {

    private Bitmap bitmap;
    private String scaleBitmapBase64;
    private String urlImagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getScaleBitmapBase64() {
        return scaleBitmapBase64;
    }

    public void setScaleBitmapBase64(String scaleBitmapBase64) {
        this.scaleBitmapBase64 = scaleBitmapBase64;
    }

    public String getUrlImagePath() {
        return urlImagePath;
    }

    public void setUrlImagePath(String urlImagePath) {
        this.urlImagePath = urlImagePath;
    }
}
