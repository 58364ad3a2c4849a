package com.jf.make.widget;

/**
 * A key of the in-app keyboard: the character code it types and its label.
 */
public class KeyModel {

    private final int code;
    private final String lable;

    public KeyModel(int code, String lable) {
        this.code = code;
        this.lable = lable;
    }

    public int getCode() {
        return code;
    }

    public String getLable() {
        return lable;
    }
}
