/*
 * Each adapter it creates owns one websocket from the shared OkHttp client and relays the socket's
 * open, text, closed and failure events to the engine's listener. send and close act only after
 * connect has stored a socket.
 */
package com.dd.engine.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

import lib.net.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Websockets for the pages, over the app's OkHttp client.
 */
public class WebSocketAdapterFactory implements IWebSocketAdapterFactory {

    @Override
    public IWebSocketAdapter createWebSocketAdapter() {
        // Each call returns a fresh adapter, so no two adapters share a socket field.
        return new IWebSocketAdapter() {
            private WebSocket socket;

            @Override
            public void connect(String url, String protocol, final EventListener listener) {
                Request.Builder request = new Request.Builder().url(url);
                if (protocol != null) {
                    // The optional subprotocol goes out as the standard Sec-WebSocket-Protocol
                    // handshake header.
                    request.header("Sec-WebSocket-Protocol", protocol);
                }
                socket = HttpClient.getOkHttpClient().newWebSocket(request.build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        listener.onOpen();
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        listener.onMessage(text);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // Every close reported here is flagged clean with true, whatever code the
                        // peer sent.
                        listener.onClose(code, reason, true);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        // Only the throwable's text reaches the engine; the HTTP response, if
                        // there is one, is dropped.
                        listener.onError(t.toString());
                    }
                });
            }

            @Override
            public void send(String data) {
                // Calls made before connect are dropped without notice.
                if (socket != null) {
                    socket.send(data);
                }
            }

            @Override
            public void close(int code, String reason) {
                if (socket != null) {
                    socket.close(code, reason);
                }
            }
        };
    }
}
