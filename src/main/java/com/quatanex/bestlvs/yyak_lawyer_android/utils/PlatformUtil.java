package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 分享到第三方平台
 */
public class PlatformUtil {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Sends the file to WeChat only: ACTION_SEND limited to the WeChat package, with a FileProvider
     * URI (authority package name + ".fileprovider") and read permission granted. Without WeChat
     * installed, or when the share cannot start, a toast says so and nothing is sent.
     */
    public static void shareWeChat(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            ToastUtils.showToast(context, "文件不存在");
            return;
        }
        if (!isInstalled(context, WECHAT_PACKAGE)) {
            ToastUtils.showToast(context, "请先安装微信");
            return;
        }
        try {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under a path it exposes. Otherwise getUriForFile throws, and the failure toast below
            // is shown.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(getMimeType(file.getName()));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The grant lets WeChat read the content URI without a storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(WECHAT_PACKAGE);
            Intent chooser = Intent.createChooser(intent, "分享到微信");
            // NEW_TASK lets a non-activity context start the chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            LogUtils.error("PlatformUtil", "shareWeChat", e);
            ToastUtils.showToast(context, "分享失败");
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // From Android 11 the package must be visible to this app; otherwise
            // NameNotFoundException makes WeChat look not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * MIME type from the file extension; unknown extensions are sent as application/octet-stream.
     */
    private static String getMimeType(String fileName) {
        // A name ending in "." gives an empty extension, which is sent as
        // application/octet-stream.
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            // MimeTypeMap is case-sensitive, so "a.PDF" is looked up as "pdf". Locale.ROOT keeps
            // 'I' from becoming a dotless i.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }
}
