/*
 * Callback that receives the EditText's current text when the custom keyboard's cancel key hides
 * the keyboard.
 */
package com.jf.make.widget;

public interface KeyboardListener {
    void onKeyboardCancel(String text);

}
