/*
 * Keeps one WebSocket chat connection open and turns each incoming JSON frame into EventBus events
 * for the rest of the app. onStartCommand builds the client with the saved token and IM user id,
 * connects on a background thread, and schedules a 10-second heartbeat on the main-thread Handler.
 * The heartbeat reconnects a closed socket while a token is still stored, and re-registers push
 * when no registration id exists. The isInit flag and the static onLineIds list are shared state
 * that the socket callbacks update. Activities reach the instance through the binder to call
 * sendMsg.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.net.RepetitionLoggingIn;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.MessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.ReadMsgEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.ReceiveMessageEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SendMessageSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SocketConnectEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SystemMessageEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.TheSessionListRefreshEvent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.Protocol;

// 实现websocket客户端功能
public class MyWebSocketClientService extends Service {

    /**
     * Notification id used only by GrayInnerService when it briefly enters the foreground.
     */
    private static final int GRAY_SERVICE_ID = 1001;
    private MyWebSocketClientService.MyWebSocketClientBinder mBinder = new MyWebSocketClientService.MyWebSocketClientBinder();
    // 声明一个WebSocketClient
    public MyWebSocketClient client;
    private Gson mGson;
    public boolean isInit;
    /**
     * Heartbeat period in milliseconds, so 10 * 1000 gives a 10-second check.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    private String TAG = "WsMessage";
    /**
     * The no-argument Handler binds to the thread creating the service, so the heartbeat runs on
     * the main thread and must not block.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so it holds the latest online list across instances; each ONLINE_EMPLOYEES frame
     * replaces it completely.
     */
    public static List<String> onLineIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a new client and posts another heartbeat.
        initSocketClient();
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        // START_STICKY asks the system to recreate the service after it is killed, which
        // reconnects through this method again.
        return START_STICKY;
    }

    private void initSocketClient() {
        String token = SPUtils.getInstance().getString("token");
        URI uri = URI.create(RetrofitManager.redirect("wss://im.chat-service.example/chat/"+SPUtils.getInstance().getString("imUserId")+"?USER_TYPE=DEBT&DEVICE_OS_TYPE=ANDROID"));
        Map<String,String> header = new HashMap<>();
        header.put("Authorization",token);
        // The token also goes into the subprotocol header next to "stomp", the protocol the draft
        // below offers.
        header.put("Sec-WebSocket-Protocol","Authorization-"+token+",stomp");
        header.put("DEVICE","MOBILE");
        // No extensions, and "stomp" as the only subprotocol offered in the handshake.
        Draft_6455 draft6455 = new Draft_6455(new ArrayList<>(), Collections.singletonList(new Protocol("stomp")));

        client = new MyWebSocketClient(uri,draft6455,header,
                new MyWebSocketClient.OnCloseListener() {
                    @Override
                    public void onWebSocketClose() {
                        // Clearing the flag on close lets callers see that the socket cannot send.
                        isInit = false;
                    }
                }) {
            @Override
            public void onMessage(String message) {
                Log.e(TAG, "收到的消息："+message);
                // The Gson instance is created lazily on the first frame and reused after that.
                if (mGson == null){
                    mGson = new Gson();
                }
                MessageEntity messageEntity = mGson.fromJson(message, MessageEntity.class);
                if (messageEntity != null){
                    // A duplicate-login notice is posted sticky so a screen that registers later
                    // still receives it. The frame is not routed by type after this.
                    if (messageEntity.getRepetitionLoggingIn() != null && "RepetitionLoggingIn".equals(messageEntity.getRepetitionLoggingIn())){
                        //重复登录
                        RepetitionLoggingIn repetitionLoggingIn = new RepetitionLoggingIn();
                        EventBus.getDefault().postSticky(repetitionLoggingIn);
                        return;
                    }
                    // Types not listed here are ignored.
                    switch (messageEntity.getType()){
                        case "PRIVATE":
                        case "GROUP":
                            // 聊天消息：MainActivity 存库，ChatActivity 显示，MessageFragment 更新会话，未在聊天时通知
                            ReceiveMessageEvent receiveMessageEvent = new ReceiveMessageEvent();
                            receiveMessageEvent.messageEntity = messageEntity;
                            EventBus.getDefault().post(receiveMessageEvent);
                            EventBus.getDefault().post(new ReadMsgEvent(messageEntity));
                            // Only when no chat screen is open (IS_CHAT is 0), a notification is
                            // raised; content type "0" shows the text, and any other type shows
                            // "[文件]".
                            if (Constant.IS_CHAT == 0) {
                                MessageEntity.ContentBean content = messageEntity.getContent();
                                ReceiveMessageService.start(getApplicationContext(), content.getFromName(),
                                        "0".equals(content.getType()) ? content.getMessage() : "[文件]", messageEntity.getSessionId());
                            }
                            break;
                        case "ONLINE_EMPLOYEES":
                            // Clearing before the loop keeps ids from earlier frames out of the
                            // list.
                            onLineIds.clear();
                            for (String id : messageEntity.getContent().getOnlineEmployees()) {
                                onLineIds.add(id);
                            }
                            break;
                        case "GROUP_UPDATE_STATUS":
                            ReadMsgEvent readMsgEvent = new ReadMsgEvent(messageEntity);
                            EventBus.getDefault().post(readMsgEvent);
                            break;
                        case "ACTION_MESSAGE_STATUS":
                            // The timestamp lets the sender match this acknowledgement to the
                            // message it sent.
                            SendMessageSuccessEvent sendMessageSuccessEvent = new SendMessageSuccessEvent(messageEntity.getTimestamp(),true);
                            EventBus.getDefault().post(sendMessageSuccessEvent);
                            break;
                        case "ACTION_RENEW_SESSION_LIST":
                            TheSessionListRefreshEvent theSessionListRefreshEvent = new TheSessionListRefreshEvent();
                            EventBus.getDefault().post(theSessionListRefreshEvent);
                            break;
                        case "ACTION_BROADCAST":
                            SystemMessageEvent systemMessageEvent = new SystemMessageEvent();
                            EventBus.getDefault().post(systemMessageEvent);
                            break;
                    }
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                Log.e(TAG,"websocket连接成功");
                // The connect event is sticky, so subscribers that register after the socket opens
                // still see it.
                isInit = true;
                SocketConnectEvent socketConnectEvent = new SocketConnectEvent();
                EventBus.getDefault().postSticky(socketConnectEvent);
            }
        };
        connect();
    }

    /**
     * Checks the connection each period and then schedules itself again, so it keeps running until
     * its callbacks are removed.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    // Reconnects only while a token is stored, so the socket stays closed once no
                    // token is saved.
                    if (!TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
                        isInit = false;
                        Log.e(TAG,"重连websocket...");
                        reconnectWs();
                    }
                }
            }
            // An empty registration id means push registration has not completed, so registration
            // is requested again.
            if (TextUtils.isEmpty(MiPushClient.getRegId(getApplicationContext()))) {
                Log.e(TAG,"重新注册RegId...");
                MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Hands the running service to bound clients so they can call sendMsg and read isInit.
     */
    public class MyWebSocketClientBinder extends Binder {
        public MyWebSocketClientService getService() {
            return MyWebSocketClientService.this;
        }
    }

    //发送消息
    public void sendMsg(String msg) {
        // Nothing is sent before initSocketClient has run or after closeConnect has nulled the
        // client.
        if (null != client) {
            Log.e(TAG,"发送消息: "+msg);
            client.send(msg);
        }
    }

    //连接websocket
    private void connect() {
        // connectBlocking waits for the handshake, so it runs on its own thread instead of the
        // caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //关闭连接
    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when close throws, so sendMsg and the heartbeat treat the connection as
            // gone.
            client = null;
        }
    }

    //重连
    private void reconnectWs() {
        // Removes pending heartbeats before the blocking reconnect starts on its own thread.
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"开启重连");
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closing here ends the socket when the system destroys the service.
        closeConnect();
    }

    /**
     * 灰色保活
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with an empty notification, then leaves it and stops itself
            // right away, so it never keeps running.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
