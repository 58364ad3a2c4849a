/* Stand-in for the speech SDK's error (not served): getDetailMessage() is its message. */
package com.baidu.tts.aop.tts;

public class TtsError {
    private final String message;

    public TtsError(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return message;
    }
}
