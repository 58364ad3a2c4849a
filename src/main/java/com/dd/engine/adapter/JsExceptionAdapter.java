/*
 * Passes each script error to LogUtils under the label JsException, as one line joining instance
 * id, bundle URL and message; nothing is rethrown.
 */
package com.dd.engine.adapter;

import com.dd.engine.utils.LogUtils;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

/**
 * Logs the pages' script errors.
 */
public class JsExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(String instanceId, String bundleUrl, String exception) {
        LogUtils.log("JsException", "instance " + instanceId + " " + bundleUrl + ": " + exception);
    }
}
