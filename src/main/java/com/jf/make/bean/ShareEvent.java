/*
 * Immutable event that holds one primitive boolean, named message.
 */
package com.jf.make.bean;

public class ShareEvent {
    private boolean message ;

    public ShareEvent (boolean message) {
        this.message = message;
    }

    public boolean getMessage() {
        return message;
    }
}
