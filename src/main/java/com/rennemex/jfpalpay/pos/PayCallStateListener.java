package com.rennemex.jfpalpay.pos;

import org.json.JSONObject;

/**
 * Hears how a call goes: states (418 waiting for a card, 419 card read) and its result, as JSON
 * with the keys code, msg and result, with what comes along.
 */
public abstract class PayCallStateListener {

    public void onStateCall(int state, String msg) {
    }

    public abstract void onSuccessCall(String message, Object... response);

    /**
     * Sees every result first; by default it hands it on as the JSON that onSuccessCall takes.
     */
    public void onSuccessCallInterceptor(String code, String message, String result, Object... response) {
        try {
            onSuccessCall(new JSONObject().put("code", code).put("msg", message).put("result", result).toString(), response);
        } catch (Exception e) {
            onSuccessCall(null, response);
        }
    }

    /**
     * A result without a result text.
     */
    public void workCall(String code, String message, Object... response) {
        onSuccessCallInterceptor(code, message, "", response);
    }
}
