/*
 * Compares dotted version strings part by part as integers, and shows an update dialog that opens
 * an APK download link when confirmed. The remind flag decides whether the dialog can be
 * dismissed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class VersionUtils {

    /**
     * String str = "1.1.0";
     * String str1 = "1.2.0";
     * isNewVersion(str,str1)
     * @param selfVersion 当前版本号
     * @param serverVersion 更新版本号
     * @return 服务器版本是否比本地版本新
     */
    public static boolean isNewVersion(String selfVersion, String serverVersion) {
        // If either version is empty or null, the method returns false.
        if (!TextUtils.isEmpty(selfVersion) && !TextUtils.isEmpty(serverVersion)) {
            String[] aArr = selfVersion.split("\\.");
            String[] bArr = serverVersion.split("\\.");
            // Only the shared leading parts are compared. Example: "1.2" against "1.2.1" compares
            // two equal parts and returns false.
            int minLen = Math.min(aArr.length, bArr.length);
            for (int i = 0; i < minLen; ++i) {
                // Parts compare as numbers, so "1.10.0" against "1.9.0" finds 10 > 9 at index 1
                // and returns false. A part that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                int anInt = Integer.valueOf(aArr[i]);
                int bnInt = Integer.valueOf(bArr[i]);
                if (anInt > bnInt) {
                    return false;
                } else if (anInt < bnInt) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showVersionUpdateDialog(Context context, String download, boolean remind) {
        showVersionUpdateDialog(context, download, remind, null);
    }
    
    /**
     * The optional runnable runs after the confirm button is handled, whether or not a download
     * was opened.
     */
    public static void showVersionUpdateDialog(Context context, String download, boolean remind, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage("发现新版本，请点击更新！");

        // A forced update shows only the confirm button and cannot be closed with back or an
        // outside touch. The optional update adds a cancel button.
        if (remind) {
            // 强制更新
            builder.setCancelable(false); // 禁止取消对话框
            builder.setPositiveButton("确认", (dialog, which) -> {
                // 跳转到更新页面
                if (download.contains(".apk")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(download);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
                if (runnable != null) {
                    runnable.run();
                }
            });
        } else {
            // 非强制更新
            builder.setPositiveButton("确认", (dialog, which) -> {
                if (download.contains(".apk")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(download);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
                if (runnable != null) {
                    runnable.run();
                }
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }
}
