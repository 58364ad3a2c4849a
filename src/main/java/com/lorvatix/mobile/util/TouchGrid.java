package com.lorvatix.mobile.util;

import android.view.MotionEvent;

/**
 * Which row and column of a grid a touch falls in.
 */
public class TouchGrid {

    /**
     * The row of rows equal rows over height that the touch is in.
     */
    public static int rowOf(int rows, int height, MotionEvent event) {
        return (int) (event.getY() / ((float) height / rows));
    }

    /**
     * The column of keyWidth wide keys, the first starting at offset, that the touch is in; a
     * touch past width counts as at its last pixel.
     */
    public static int columnOf(int keyWidth, int offset, int width, MotionEvent event) {
        return (int) ((Math.min(event.getX(), width - 1) - offset) / keyWidth);
    }
}
