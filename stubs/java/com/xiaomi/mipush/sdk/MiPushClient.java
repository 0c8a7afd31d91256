// Stand-in for the Xiaomi push SDK's MiPushClient: the push service is not present, so registration yields no regId; the aliases the app sets are kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
    private static final String TAG = "MiPushClient";
    private static final String PREFS = "mipush_stand_in";

    /** 没有小米推送服务，注册不会成功，getRegId 保持为空。 */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.w(TAG, "push service not present, app " + appId + " not registered");
    }

    /** 从未注册成功，所以没有 regId。 */
    public static String getRegId(Context context) {
        return null;
    }

    /**
     * Aliases only go into a local SharedPreferences set; nothing reaches the push server, and no
     * command result is delivered to a PushMessageReceiver as the SDK would do.
     */
    public static void setAlias(Context context, String alias, String category) {
        if (alias == null) {
            return;
        }
        Set<String> aliases = new HashSet<>(prefs(context).getStringSet("aliases", new HashSet<>()));
        aliases.add(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(prefs(context).getStringSet("aliases", new HashSet<>()));
        aliases.remove(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
