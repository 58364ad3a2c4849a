/*
 * Immutable event that holds a boxed Boolean flag, which may be null.
 */
package com.jf.make.bean;

public class SecureEvent {
    private Boolean isOpen;
    public SecureEvent(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Boolean getOpen() {
        return isOpen;
    }
}
