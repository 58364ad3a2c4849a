/* Stand-in for the speech SDK's listener (not served): the progress of what is spoken. */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, String message);
}
