/*
 * Immutable event that wraps a single message string set at construction.
 */
package com.jf.make.bean;

public class ScanEvent {
    private String message ;

    public ScanEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
