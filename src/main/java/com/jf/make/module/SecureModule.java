/*
 * Forwards the script's screenshot flag as a "disScreenShots" MessageEvent on EventBus and answers
 * success at once, without waiting for any subscriber to act on it.
 */
package com.jf.make.module;

import com.dd.engine.module.DDBaseModule;
import com.jf.make.util.MessageEvent;
import com.taobao.weex.annotation.JSMethod;

import org.greenrobot.eventbus.EventBus;

public class SecureModule extends DDBaseModule {
    String callbackId;

    @JSMethod(uiThread = true)
    public void disScreenShots(Boolean state, String callBackId) {
        EventBus.getDefault().post(new MessageEvent("disScreenShots", state));
        callBackObject(CALL_BASCK_SUCCCESS, "success", callBackId);
    }
}
