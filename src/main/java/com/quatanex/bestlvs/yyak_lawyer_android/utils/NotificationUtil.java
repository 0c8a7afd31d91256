package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统通知权限
 */
public class NotificationUtil {

    /**
     * 应用的通知是否已开启（系统设置中的开关）
     */
    public static boolean isNotificationEnabled(Context context) {
        // Only the app-level switch is checked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings (Android 8.0+), or the app details page on older
     * versions. Started as a new task, so an application context works.
     */
    public static void gotoSet(Context context) {
        Intent intent = new Intent();
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an activity for the action, the ActivityNotFoundException is logged and nothing
        // opens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("NotificationUtil", "gotoSet", e);
        }
    }
}
