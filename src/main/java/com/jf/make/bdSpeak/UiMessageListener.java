package com.jf.make.bdSpeak;

import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Hands each event of the speech to the handler as a message whose obj is its text.
 */
public class UiMessageListener implements SpeechSynthesizerListener {

    private final Handler handler;

    public UiMessageListener(Handler handler) {
        this.handler = handler;
    }

    private void send(String text) {
        handler.sendMessage(handler.obtainMessage(0, text));
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        send("播放开始：" + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        send("播放结束：" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, String message) {
        send("错误：" + utteranceId + " " + message);
    }
}
