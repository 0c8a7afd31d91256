/*
 * Reads and writes values in the private "FINGER" preferences file in two ways: static string
 * helpers that open the file from a Context on each call, and a shared singleton whose instance
 * methods use the handle stored by initData. initData must be called before getPreferences,
 * getDownloadId or setDownloadId.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MySPUtils {
    private static MySPUtils instance = new MySPUtils();
    public static final String SP_FINGER = "FINGER";
    private SharedPreferences mPrefs;

    public static MySPUtils getInstance() {
        return instance;
    }

    public void initData(Context context) {
        mPrefs = context.getSharedPreferences(SP_FINGER, Activity.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return mPrefs;
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FINGER, Activity.MODE_PRIVATE);
        // A key that was never set reads as an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // commit writes to disk before it returns, while setDownloadId uses apply, which saves in
        // the background.
        context.getSharedPreferences(SP_FINGER, Activity.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public long getDownloadId() {
        // Gives 0 if no id has been stored.
        return mPrefs.getLong("downloadId", 0);
    }

    public void setDownloadId(long downloadId) {
        mPrefs.edit().putLong("downloadId", downloadId).apply();
    }
}
