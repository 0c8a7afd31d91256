/*
 * Downloads a file over HTTP with one shared OkHttp client and writes it to a fixed ms.apk under
 * Constant.APP_SAVE_PATH, reporting progress, success or failure to an OnDownloadListener.
 * download only enqueues the request. The response is streamed to disk in 2 KB chunks inside the
 * asynchronous callback, so the listener methods run on OkHttp's background thread, not the
 * caller's.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on the first call, so all downloads share one OkHttpClient.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }


    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * 下载文件，固定保存为 Constant.APP_SAVE_PATH 下的 ms.apk
     * @param url      下载连接
     * @param saveDir  未使用
     * @param fileName 未使用
     * @param listener 下载监听
     */
    public void download( final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        // The URL goes through RetrofitManager.redirect before the request is built.
        Request request = new Request.Builder().url(RetrofitManager.redirect(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // A non-2xx response is closed and reported as a failure without touching the
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                // 储存下载文件的目录
                ensureDir(Constant.APP_SAVE_PATH + "/ms.apk");
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(Constant.APP_SAVE_PATH + "/ms.apk");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the percentage of contentLength received so far, truncated
                        // to int: 1024 of 4096 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // onDownloadSuccess fires only after the read loop reaches end of stream. Any
                    // exception while reading or writing goes to onDownloadFailed instead.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Each stream is closed in its own try, so an error closing one still lets the
                    // other close. Close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * 判断下载目录是否存在
     * @param saveDir
     * @return
     * @throws IOException
     */
    private String ensureDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Constant.APP_SAVE_PATH, saveDir);
        // mkdirs returns false when the path already exists or cannot be created, and only then is
        // createNewFile tried.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * 从下载连接中解析出文件名
     * @param url
     * @return
     */
    private String getNameFromUrl(String url) {
        // Returns the text after the last slash, so a/b/c.apk gives c.apk, and a string with no
        // slash is returned whole.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * onDownloading may fire many times before either onDownloadSuccess or onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();

    }
}
