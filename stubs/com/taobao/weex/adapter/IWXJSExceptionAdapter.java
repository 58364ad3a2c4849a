/* Stand-in for the Weex engine's script error adapter interface (com.taobao.weex is not served). */
package com.taobao.weex.adapter;

public interface IWXJSExceptionAdapter {
    void onJSException(String instanceId, String bundleUrl, String exception);
}
