/*
 * Wraps a Java-WebSocket client that connects with the RFC 6455 draft and extra handshake headers
 * given by the caller. Open, message and error callbacks only log. A close is forwarded to the
 * OnCloseListener passed in, so the owner decides what follows a dropped connection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.service;

import android.util.Log;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketClient extends WebSocketClient {

    private final OnCloseListener onCloseListener;

    public MyWebSocketClient(URI serverUri, Draft_6455 draft6455, Map<String,String> header, OnCloseListener onCloseListener) {
        super(serverUri, draft6455,header);
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("MyWebSocketClient", "onOpen: ");
    }

    @Override
    public void onMessage(String message) {
        Log.e("MyWebSocketClient", "onMessage: ");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("MyWebSocketClient", "onClose: "+reason);
        // Called on every close, whether the local or the remote side started it. The listener is
        // used without a null check, so a null passed to the constructor throws here.
        onCloseListener.onWebSocketClose();
    }

    @Override
    public void onError(Exception ex) {
        Log.e("MyWebSocketClient", "onError: ");
    }

    public interface OnCloseListener{
        void onWebSocketClose();
    }

}
