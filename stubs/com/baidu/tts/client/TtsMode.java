/* Stand-in for the speech SDK's synthesis modes (not served): online, or online and offline. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
