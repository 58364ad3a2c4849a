package com.jf.make.util;

/**
 * A page setting posted to the open pages: its name, such as "disScreenShots", and its state.
 */
public class MessageEvent {

    private final String message;
    private final Boolean state;

    public MessageEvent(String message, Boolean state) {
        this.message = message;
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getState() {
        return state;
    }
}
