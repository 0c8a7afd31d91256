/*
 * Shows a system notification for each incoming chat message and opens the matching chat when the
 * user taps it. start() packs title, msg and sessionId into an Intent, and onHandleIntent passes
 * them to init on the IntentService worker thread. init looks the session up in Room, builds the
 * ChatActivity intent and posts the notification through a channel on Android 8.0+ or through the
 * compat builder below that. onCreate must open Room before the first intent is handled, because
 * init reads mDao.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;

import java.util.List;

public class ReceiveMessageService extends IntentService {
    private NotificationCompat.Builder builder;
    /**
     * Never changed, so every message is posted under id 1 and the newest notification replaces
     * the previous one instead of stacking.
     */
    private int notiId = 1;
    private Notification notification;
    private NotificationManager manager;
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    private static Notification.Builder newbuilder;

    /**
     * Channel name the system shows in the app's notification settings; the channel itself is
     * registered under id "1".
     */
    public static final String name = "channel_name";   //NOTE：每个channel都要有名字

    @Deprecated
    public static final String id = "1";

    public ReceiveMessageService() {
        super("ReceiveMessageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so mDao is ready by the time init queries
        // it.
        initRoom();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, which lets init query Room off the main thread;
        // a missing extra arrives here as null.
        init(intent.getStringExtra("title"), intent.getStringExtra("msg"), intent.getStringExtra("sessionId"));
    }

    public static void start(Context context, String title, String msg, String sessionId) {
        Intent intent = new Intent(context, ReceiveMessageService.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("sessionId", sessionId);
        try {
            // Any exception from startService is swallowed, so a failed start shows no
            // notification and reports nothing to the caller.
            context.startService(intent);
        } catch (Exception ignored) {
        }
    }

    private void init(String title, String msg, String sessionId) {
        // Only the first matching row is used; the session name, chat target and type come from
        // it.
        List<RoomMessageListEntity> listSessionIdName = mDao.getListSessionIdName(sessionId);
        Intent intent1 = new Intent(getApplicationContext(), ChatActivity.class);
        intent1.putExtra("sessionId", sessionId);
        // When no row matches, ChatActivity receives only sessionId; unreadMessage is true when
        // offReadCount is above zero, e.g. 3 gives true and 0 gives false.
        if(listSessionIdName != null && !listSessionIdName.isEmpty()){
            intent1.putExtra("name", listSessionIdName.get(0).getSessionName());
            intent1.putExtra("toCode", listSessionIdName.get(0).getChatTarget());
            intent1.putExtra("sessionType", listSessionIdName.get(0).getSessionType());
            intent1.putExtra("unreadMessage", listSessionIdName.get(0).getOffReadCount() > 0);
        }


        // With request code 0 and FLAG_CANCEL_CURRENT, the previous PendingIntent is cancelled and
        // replaced, so a tap opens the session of the latest message.
        PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), 0, intent1,
                PendingIntent.FLAG_CANCEL_CURRENT);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 判断是否是8.0Android.os.Build.VERSION_CODES.O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知通道
            createNotificationChannel();
            newbuilder = new Notification.Builder(this, id)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_service_head_on_lin))
                    .setSmallIcon(R.mipmap.ic_service_head_on_lin)
                    .setContentText(msg)
                    .setContentIntent(pendingintent)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setShowWhen(true);
            newbuilder.setContentTitle(title);
            // The builder's channel id must match the registered channel, or Android 8.0+ drops
            // the notification.
            newbuilder.setChannelId(id);
            //发送通知
            notification = newbuilder.build();
            manager.notify(notiId, notification);

        } else {
            // Before 8.0 there are no channels, so the compat builder sets only the title and
            // posts under the same notiId.
            builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_service_head_on_lin)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_service_head_on_lin))
                    .setAutoCancel(false)
                    .setDefaults(8)
                    .setOngoing(false)
                    .setContentIntent(pendingintent)
                    .setShowWhen(true);
            builder.setContentTitle(title);
            notification = builder.build();
            manager.notify(notiId, notification);
        }

    }

    /**
     * 创建通知通道
     */
    public void createNotificationChannel() {
        // Called for every message; registering an id that already exists does not reset its
        // importance or sound, so the first registration's settings stay in effect.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);   //锁屏可见性 VISIBILITY_PRIVATE=隐私的
        channel.enableLights(false);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    private void initRoom() {
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();
    }

}
