/* Stand-in for the Weex engine's websocket adapter factory (com.taobao.weex is not served). */
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
    IWebSocketAdapter createWebSocketAdapter();
}
