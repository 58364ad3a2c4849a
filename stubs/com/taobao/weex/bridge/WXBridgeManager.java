/*
 * Stand-in for the Weex engine's bridge (com.taobao.weex is not served). A callback answer is kept
 * on its instance (WXSDKInstance.getCallbackAnswer) instead of being sent to JavaScript.
 */
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;

public class WXBridgeManager {
    private static final WXBridgeManager instance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return instance;
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        WXSDKInstance page = WXSDKInstance.get(instanceId);
        if (page != null) {
            page.answer(callbackId, data);
        }
    }
}
