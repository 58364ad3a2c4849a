package com.dd.engine.adapter;

import android.graphics.Bitmap;

import c.g.b.c0;

public class BlurTransformation implements c0 {
    private int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public String a() {
        // The description includes the radius, so different radii give different strings.
        return "BlurTransformation(" + "radius=" + this.radius + ")";
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        // A radius of zero or less leaves the bitmap untouched.
        if (this.radius <= 0) {
            return bitmap;
        } else {
            Bitmap output;

            try {
                output = BlurHelper.blur(bitmap, this.radius);
            } catch (Exception e) {
                // If blurring fails, the input bitmap is returned unchanged.
                output = bitmap;
            }

            // The input is recycled only when a new bitmap replaces it, so the returned bitmap is
            // never the recycled one.
            if (output != bitmap) {
                bitmap.recycle();
            }

            return output;
        }
    }
}
