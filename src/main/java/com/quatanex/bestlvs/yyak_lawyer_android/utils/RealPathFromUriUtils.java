/*
 * Turns a Uri from a gallery or file picker into a filesystem path. getRealPathFromUri tries the
 * Uri's own path for file Uris, a path worked out from the document id for documents-provider
 * Uris, or the media store's data column for other content Uris. When none of these names an
 * existing file, it copies the content into the cache instead. The query helpers log failures and
 * return null or a fallback rather than throwing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 根据Uri获取文件的真实路径（相册、文件选择器返回的Uri）
 */
public class RealPathFromUriUtils {

    /**
     * A file Uri gives its path. For a content Uri (including documents-provider Uris) the media
     * store's file path is used when the provider gives one that exists; otherwise the content is
     * copied into the app cache dir ("uri_files") under its display name and that copy's path is
     * returned. Null when the Uri is null or cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Document Uris also use the content scheme, so they are checked first, because their
        // document id has to be parsed before anything can be looked up.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A derived path is used only when a file exists there; an empty path or one pointing at a
        // missing file falls through to the copy.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // primary:Download/a.pdf
            String[] split = docId.split(":", 2);
            // Only the primary volume is mapped to a path; other volume ids return null, which
            // leads to the cache copy.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // image:123
            String[] split = docId.split(":", 2);
            Uri contentUri;
            // The text before the colon picks the media table; unknown types query the general
            // files table.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            // A document id without a colon has no row id, so nothing is queried.
            if (split.length == 2) {
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // These ids carry the file path after the prefix, for example raw:/sdcard/a.pdf gives
            // /sdcard/a.pdf.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // A non-numeric id makes parseLong throw, which is caught here and gives null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the first row is read; try-with-resources closes the cursor, and any query or read
        // error is logged and gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.error("RealPathFromUriUtils", "getDataColumn", e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "";
        }
        File dir = new File(context.getCacheDir(), "uri_files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A later copy with the same name replaces the earlier one, because FileOutputStream
        // truncates the target.
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.error("RealPathFromUriUtils", "copyToCache", e);
            // The partial copy is removed, so a failed read leaves no truncated file behind.
            target.delete();
            return null;
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    String name = cursor.getString(index);
                    // 只保留文件名部分，防止路径穿越
                    return name == null ? null : new File(name).getName();
                }
            }
        } catch (Exception e) {
            LogUtils.error("RealPathFromUriUtils", "getDisplayName", e);
        }
        // Reached when the query fails or returns no display-name column; a row whose name is null
        // returns null instead.
        return UriUtils.getFileName(uri);
    }
}
