/*
 * Wraps a single SpeechSynthesizer for text-to-speech. The constructor stores the Context and runs
 * initTTs at once, so the engine is set up before speak or stop is called. initTTs registers a
 * UiMessageListener bound to mainHandler, then sets the credentials and voice parameters; in MIX
 * mode it first checks that both offline model files are readable and that offline authorization
 * passes. AutoCheck gets an InitConfig built from the same credentials, mode and model-file map,
 * and reports back through a Handler that logs its result. All diagnostics, including nonzero SDK
 * return codes, go to the log through print.
 */
package com.jf.make.bdSpeak;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VoiceUtils {

    /**
     * Stays null when initTTs returns early because an offline file is unreadable; speak checks
     * for this before use.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    // 离线资源目录
    private static final String TEMP_DIR = "/sdcard/baiduTTS";

    // 请确保该PATH下有这个文件
    private static final String TEXT_FILENAME = "/sdcard/baiduTTS/bd_etts_text.dat";

    // 请确保该PATH下有这个文件
    private static final String MODEL_FILENAME =
            "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

    // 请将此处的三个参数AppId、ApiKey、SecretKey改为自己的。
    protected String appId = "YOUR_APP_ID";

    protected String appKey = "YOUR_API_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    // TtsMode.MIX 离在线融合； TtsMode.ONLINE 纯在线
    private TtsMode ttsMode = TtsMode.ONLINE;

    private static final String TEXT = "欢迎使用百度语音合成，请在代码中修改合成文本";

    private Context context;

    public VoiceUtils(Context context) {
        this.context = context;

        initTTs();
    }

    private void initTTs() {
        LoggerProxy.printable(true);
        // With the default ONLINE mode isMix is false, so both offline checks and the model-file
        // params are skipped.
        boolean isMix = ttsMode.equals(TtsMode.MIX); // 是否在线+离线
        if (isMix) {
            // 检查离线资源文件是否可读
            if (!checkOfflineResources()) {
                // Returns before mSpeechSynthesizer is assigned, which leaves it null so that
                // speak logs an error instead of synthesizing.
                return;
            } else {
                print("离线资源存在并且可读, 目录：" + TEMP_DIR);
            }
        }

        UiMessageListener listener = new UiMessageListener(mainHandler);

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
        checkResult(mSpeechSynthesizer.setAppId(appId), "setAppId");
        checkResult(mSpeechSynthesizer.setApiKey(appKey, secretKey), "setApiKey");

        if (isMix) {
            // 检查离线授权
            if (!checkAuth()) {
                // Returns after the listener and credentials are set but before initTts runs, so
                // the engine is never initialized in this case.
                return;
            } else {
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
            }
        }

        // Voice parameters are passed as decimal strings and are set before initTts is called
        // below.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,"0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Playback uses the ring audio stream, so loudness follows the device ring volume rather
        // than the media volume.
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        // The map carries the two model-file paths only in MIX mode; in ONLINE mode AutoCheck
        // receives an empty map.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }

        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);

        AutoCheck.getInstance(context).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message code 100 is handled; the AutoCheck instance is locked while its
                // debug text is read.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                        print(message);
                    }
                }
            }

        });

        // 初始化合成器
        checkResult(mSpeechSynthesizer.initTts(ttsMode), "initTts");
    }

    /**
     * Returns false at the first of the two files that File.canRead rejects, after logging its
     * path; returns true only when both are readable.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                print("[ERROR] 文件不存在或者不可读取，请从assets目录复制同名文件到：" + path);
                print("[ERROR] 初始化失败！！！");
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the SDK to authorize the current mode and logs the error detail when it fails.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (!authInfo.isSuccess()) {
            print("【error】鉴权失败 errorMsg=" + authInfo.getTtsError().getDetailMessage());
            return false;
        } else {
            print("验证通过，离线正式授权文件存在。");
            return true;
        }
    }

    /**
     * Any nonzero return code is logged together with the name of the call, and zero logs nothing;
     * execution continues in both cases.
     */
    private void checkResult(int result, String method) {
        if (result != 0) {
            print("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    /**
     * Logs the text of any message whose obj is non-null; this is the handler given to
     * UiMessageListener.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg.obj) {
                print(msg.obj.toString());
            }
        }

    };

    private void print(String str) {
        // Every message is logged at info level under the tag "error", whether or not it reports a
        // failure.
        Log.i("error",str);
    }


    /**
     * 合成
     */
    public void speak(String text) {

        // Null only when the MIX offline-file check failed during construction.
        if (mSpeechSynthesizer == null) {
            print("[ERROR], 初始化失败");
            return;
        }

        mSpeechSynthesizer.speak(text);
    }

    public void stop() {
        mSpeechSynthesizer.stop();
    }

}
