package com.lorvatix.mobile.sipkeyboard;

import android.graphics.Rect;

/**
 * A key: the code it types (a character, or -1 shift, -2 layout change, -4 done, -5 delete; 32
 * is the space bar, which types nothing), its label and where it is drawn.
 */
public class Key {
    public final int code;
    public final String label;
    public final Rect bounds;
    public boolean pressed;

    public Key(int code, String label, Rect bounds) {
        this.code = code;
        this.label = label;
        this.bounds = bounds;
    }

    /**
     * Only delete repeats while held.
     */
    public boolean isRepeatable() {
        return code == BaseKeyboardView.DELETE;
    }
}
