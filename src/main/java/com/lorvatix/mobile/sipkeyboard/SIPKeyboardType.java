package com.lorvatix.mobile.sipkeyboard;

/**
 * The keypad's layouts: letters, numbers, symbols.
 */
public enum SIPKeyboardType {
    QWERT_KEYBOARD, NUMBER_KEYBOARD, SYMBOL_KEYBOARD
}
