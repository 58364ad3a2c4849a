/*
 * A LinearLayout that, on API levels above 19, adds the status bar height to its top padding. It
 * paints its background from the "theme_color" preference, or black when that is empty.
 */
package com.dd.engine.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KitkatViewGroup extends LinearLayout {
    public KitkatViewGroup(Context context) {
        super(context);
        initBackground();
    }

    public KitkatViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    @TargetApi(11)
    public KitkatViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private void initBackground() {
        if (Build.VERSION.SDK_INT > 19) {
            // Runs once per construction; refreshBackground does not touch the padding, so
            // repeated refreshes never stack the offset.
            setPadding(getPaddingLeft(), getPaddingTop() + ScreenUtils.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
            setFitsSystemWindows(true);
        }
        if (!TextUtils.isEmpty(SpUtils.getString("theme_color"))) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on a value it cannot parse.
            setBackgroundColor(Color.parseColor(SpUtils.getString("theme_color")));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Call after changing "theme_color" to repaint without recreating the view.
     */
    public void refreshBackground() {
        if (!TextUtils.isEmpty(SpUtils.getString("theme_color"))) {
            setBackgroundColor(Color.parseColor(SpUtils.getString("theme_color")));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
        }
    }
}
