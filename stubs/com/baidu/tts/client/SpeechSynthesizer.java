/*
 * Stand-in for the speech SDK's synthesizer (not served), with the members VoiceUtils calls. It
 * hands the speaking on to Android's own TextToSpeech. Settings for speed, pitch and volume run
 * 0-15, 5 normal. Calls answer 0 when done, -1 otherwise.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands speech to one Android TextToSpeech that initTts creates, so setContext must come before
 * initTts and initTts before speak, or the call answers -1; setParam values are read at each
 * speak, where speed and pitch become the value over 5 and volume the value over 15, capped at 1
 * (15 gives full volume, 5 a third), and each utterance is queued as utterance1, utterance2 and so
 * on, its progress passed to the listener.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "default";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";

    private static SpeechSynthesizer instance;
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private int stream = AudioManager.STREAM_MUSIC;
    private int utterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return appId == null || appId.isEmpty() ? -1 : 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return apiKey == null || apiKey.isEmpty() || secretKey == null || secretKey.isEmpty() ? -1 : 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAudioStreamType(int stream) {
        this.stream = stream;
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(mode == TtsMode.MIX && !params.containsKey(PARAM_TTS_TEXT_MODEL_FILE) ? new TtsError("no offline model") : null);
    }

    private float level(String key) {
        try {
            return Integer.parseInt(params.get(key)) / 5f;
        } catch (Exception e) {
            return 1f;
        }
    }

    public int initTts(TtsMode mode) {
        if (context == null) {
            return -1;
        }
        if (tts == null) {
            tts = new TextToSpeech(context, null);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    if (listener != null) {
                        listener.onSpeechStart(utteranceId);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    if (listener != null) {
                        listener.onSpeechFinish(utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (listener != null) {
                        listener.onError(utteranceId, "speech failed");
                    }
                }
            });
        }
        return 0;
    }

    public int speak(String text) {
        if (tts == null) {
            return -1;
        }
        tts.setSpeechRate(level(PARAM_SPEED));
        tts.setPitch(level(PARAM_PITCH));
        Bundle extras = new Bundle();
        extras.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        extras.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, level(PARAM_VOLUME) * 5 / 15));
        return tts.speak(text, TextToSpeech.QUEUE_ADD, extras, "utterance" + (++utterance)) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    public int stop() {
        return tts == null ? -1 : tts.stop();
    }
}
