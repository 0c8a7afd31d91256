package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quatanex.bestlvs.common.net.RetrofitManager;

import java.io.File;

/**
 * Uri与地址、文件名之间的转换
 */
public class UriUtils {

    /**
     * Turns an address into a Uri: a URL with a scheme (http, https, content, file) is parsed as
     * it is, http(s) first going through RetrofitManager.redirect; anything else is taken as a
     * local file path. Null or empty gives null.
     */
    public static Uri getUri(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return Uri.parse(RetrofitManager.redirect(url));
        }
        if (lower.startsWith("content://") || lower.startsWith("file://")) {
            return Uri.parse(url);
        }
        return Uri.fromFile(new File(url));
    }

    /**
     * The last segment of the Uri path, after any "dir:" prefix of a document id (so
     * "primary:Download/a.pdf" gives "a.pdf"); null when the Uri has no path.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String segment = uri.getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            return null;
        }
        int cut = Math.max(segment.lastIndexOf('/'), segment.lastIndexOf(':'));
        String name = cut >= 0 ? segment.substring(cut + 1) : segment;
        return TextUtils.isEmpty(name) ? null : name;
    }
}
