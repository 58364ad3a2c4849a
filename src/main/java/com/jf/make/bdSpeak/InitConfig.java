package com.jf.make.bdSpeak;

import java.util.Map;

import c.b.a.g.c;
import c.b.a.g.d;

/**
 * The speech synthesizer's set-up: the account, the mode, its settings and its listener.
 */
public class InitConfig {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final d ttsMode;
    private final Map<String, String> params;
    private final c listener;

    public InitConfig(String appId, String appKey, String secretKey, d ttsMode, Map<String, String> params, c listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public d getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public c getListener() {
        return listener;
    }
}
