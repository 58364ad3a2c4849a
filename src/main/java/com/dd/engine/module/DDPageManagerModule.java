/*
 * Exposes page-stack navigation and keyboard hiding to script pages, and every method runs on the
 * UI thread. The two parameterized methods parse a JSON object with "popBack" and "popFront"
 * string fields and pass the chosen count to ActivityStack. They then send the success callback,
 * or the failure callback carrying the exception message if parsing or the stack call throws.
 */
package com.dd.engine.module;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.activity.ActivityStack;
import com.taobao.weex.common.WXModuleAnno;

public class DDPageManagerModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = true)
    public void closeKeyboard(String callback) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding runs only when the input method is active and some view holds focus, because the
        // window token comes from the focused view. In every case the callback argument is left
        // unanswered.
        if (imm.isActive()) {
            if (getActivity().getCurrentFocus() != null){
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @WXModuleAnno(runOnUIThread = true)
    public void deletePageWithParam(String jsonStr, String callbackId) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            String popBack = jsonObject.getString("popBack");
            String popFront = jsonObject.getString("popFront");
            // popBack is chosen whenever it is anything but the empty string, and that includes a
            // missing key: a null popBack then reaches parseInt and throws. Example:
            // {"popBack":"","popFront":"2"} calls finishRecent(2).
            if (!"".equals(popBack)) {
                ActivityStack.finishBelowIndex(Integer.parseInt(popBack));
            } else {
                ActivityStack.finishRecent(Integer.parseInt(popFront));
            }
        } catch (Exception e) {
            // Params that do not parse, or name no page count, answer "1111".
            callBackObject(CALL_BASCK_FAILURE, e.getLocalizedMessage(), callbackId);
            return;
        }
        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void popToRootPage(String jsonStr) {
        ActivityStack.finishAllAboveRoot();
        // The single argument is used as the callback id, not parsed as JSON.
        callBackObject(CALL_BASCK_SUCCCESS, null, jsonStr);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void popWithParam(String jsonStr, String callbackId) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            String popBack = jsonObject.getString("popBack");
            String popFront = jsonObject.getString("popFront");
            // This is the same popBack/popFront choice as deletePageWithParam, but it goes to
            // finishLast and finishFromIndex instead.
            if (!"".equals(popBack)) {
                ActivityStack.finishLast(Integer.parseInt(popBack));
            } else {
                ActivityStack.finishFromIndex(Integer.parseInt(popFront));
            }
        } catch (Exception e) {
            callBackObject(CALL_BASCK_FAILURE, e.getLocalizedMessage(), callbackId);
            return;
        }
        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
    }
}
