/*
 * A Picasso transformation that blurs each loaded bitmap with the configured radius through
 * BlurHelper, and hands back the source bitmap when the radius is not positive or the blur throws.
 */
package com.dd.engine.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    private int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public String key() {
        // Picasso caches per key, so each radius gets its own entry; radius 5 gives
        // "BlurTransformation(radius=5)".
        return "BlurTransformation(" + "radius=" + this.radius + ")";
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (this.radius <= 0) {
            return bitmap;
        } else {
            Bitmap output;

            try {
                output = BlurHelper.blur(bitmap, this.radius);
            } catch (Exception e) {
                output = bitmap;
            }

            // Picasso expects the source to be recycled only when a different bitmap is returned;
            // recycling it on fallback would hand back a dead bitmap.
            if (output != bitmap) {
                bitmap.recycle();
            }

            return output;
        }
    }
}
