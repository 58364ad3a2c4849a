package com.lorvatix.mobile.sipkeyboard;

import java.util.List;

/**
 * The layout on show: the keypad's size in pixels, its type and its keys in keyAt's order.
 */
public class KeyboardConfig {
    public final int width;
    public final int height;
    public final SIPKeyboardType type;
    public final List<Key> keys;

    public KeyboardConfig(int width, int height, SIPKeyboardType type, List<Key> keys) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.keys = keys;
    }
}
