/*
 * Stand-in for the speech SDK's synthesizer (not served), keeping the names VoiceUtils calls. It
 * hands the speaking on to Android's own TextToSpeech: b() the instance, a(Context), a(listener),
 * a(appId) and a(apiKey, secretKey) the account, b(key, value) a setting (speed, pitch and volume
 * 0-15, 5 normal), a(stream) the audio stream, a(mode) the authorisation, b(mode) start, b(text)
 * speak, a() stop. Calls answer 0 when done, -1 otherwise.
 */
package c.b.a.g;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import c.b.a.c.a_2;
import c.b.a.c.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public static final String i = "speaker";
    public static final String f = "volume";
    public static final String d_2 = "speed";
    public static final String e = "pitch";
    public static final String j_2 = "mix_mode";
    public static final String k_2 = "default";
    public static final String g_3 = "text_model_file";
    public static final String h_2 = "speech_model_file";

    private static b_2 instance;
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private c listener;
    private TextToSpeech tts;
    private int stream = 3;
    private int utterance;

    public static synchronized b_2 b() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public int a(String appId) {
        return appId == null || appId.isEmpty() ? -1 : 0;
    }

    public int a(String apiKey, String secretKey) {
        return apiKey == null || apiKey.isEmpty() || secretKey == null || secretKey.isEmpty() ? -1 : 0;
    }

    public int b(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int a(int stream) {
        this.stream = stream;
        return 0;
    }

    public a_2 a(d mode) {
        return new a_2(mode == d.MIX && !params.containsKey(g_3) ? new b("no offline model") : null);
    }

    private float level(String key) {
        try {
            return Integer.parseInt(params.get(key)) / 5f;
        } catch (Exception e) {
            return 1f;
        }
    }

    public int b(d mode) {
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

    public int b(String text) {
        if (tts == null) {
            return -1;
        }
        tts.setSpeechRate(level(d_2));
        tts.setPitch(level(e));
        Bundle extras = new Bundle();
        extras.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        extras.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, level(f) * 5 / 15));
        return tts.speak(text, TextToSpeech.QUEUE_ADD, extras, "utterance" + (++utterance)) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    public int a() {
        return tts == null ? -1 : tts.stop();
    }
}
