/*
 * Downloads a document for the case id that getCaseId supplies, then either saves it to external
 * storage or shows the server's error message. The request is subscribed and observed on the io
 * scheduler, so the content-type check, the JSON parse and the file copy in onSuccess all run off
 * the main thread. For that reason every view callback is posted through HttpUtils.runOnUiThread.
 * A body whose media type is exactly application/json is decoded by doJson and its resultMsg goes
 * to onShareError. Any other body is written to a .doc file, and that File is passed to the view's
 * onSuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import android.os.Environment;

import com.google.gson.Gson;
import com.lzy.okgo.utils.HttpUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WordDownContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class WordDownPresenter extends BasePresenter<WordDownContract.WordDownModel, WordDownContract.WordDownView> {

    /**
     * Fallback charset for doJson, used when Content-Type is absent or has no charset parameter.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public WordDownPresenter(WordDownContract.WordDownModel model, WordDownContract.WordDownView view) {
        super(model, view);
    }

    public void downWordFile() {
        // observeOn(Schedulers.io()) instead of the main thread keeps the blocking stream copy
        // below off the UI thread, which is why each view call is wrapped in runOnUiThread.
        m.downWordFile(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        MediaType type = responseBody.contentType();
                        // contentType() can return null when the response has no Content-Type
                        // header. In that case the body is treated as the file bytes.
                        String typeStr = type == null ? "" : type.toString();
                        // Splitting on ";" drops parameters, so "application/json; charset=utf-8"
                        // gives consumes[0] = "application/json". An empty typeStr gives [""],
                        // which fails the exact, case-sensitive check at 48 and takes the file
                        // branch.
                        String[] consumes = typeStr.split(";");
                        if (consumes[0].equals("application/json")) {
                            String json = doJson(responseBody);
                            // Only getResultMsg is read from the parsed entity. It is final so the
                            // Runnable can capture it.
                            final CommonNoDataEntity commonNoDataEntity = new Gson().fromJson(json, CommonNoDataEntity.class);
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.onShareError(commonNoDataEntity.getResultMsg());
                                }
                            });
                        } else {
                            InputStream is = responseBody.byteStream();
                            // The path is the external storage root, a separator, getName, the
                            // fixed suffix and ".doc". For example, the name "abc" gives
                            // "<root>/abc-诉状.doc". An existing file with that name is overwritten,
                            // because FileOutputStream truncates it.
                            final File file = new File(Environment.getExternalStorageDirectory() + File.separator + v.getName() + "-诉状" + ".doc");
                            // createNewFile runs only when the file is absent, and its IOException
                            // is only logged. FileOutputStream then tries to open the path anyway,
                            // and any failure there lands in the catch at 83.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                FileOutputStream fos = new FileOutputStream(file);
                                int len = 0;
                                byte[] buf = new byte[1024];
                                // read returns -1 at end of stream. Only len bytes are written
                                // because the last chunk is usually shorter than the 1024-byte
                                // buffer. For example, a 2500-byte body is written as 1024 + 1024
                                // + 452.
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }
                                // Both streams are closed before onSuccess is posted, so the view
                                // receives the file only after the whole body has been flushed to
                                // it.
                                is.close();
                                fos.close();

                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.onSuccess(file);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // This call is posted with runOnUiThread like the success path.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.onShareError("分享失败!");
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.onShareError("分享失败!");
                            }
                        });
                    }
                });
    }

    /**
     * Buffers the whole body, chooses a charset and returns the decoded text. It returns "" when
     * the declared length is zero.
     */
    private String doJson(ResponseBody responseBody) {
        BufferedSource source;
        long contentLength = responseBody.contentLength();
        source = responseBody.source();
        try {
            // If this throws, the exception is only logged. Whatever was buffered before the
            // failure is still decoded below.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // charset(UTF8) returns the Content-Type's charset parameter, or UTF8 when there
                // is none.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // A length of -1 (unknown, as with chunked bodies) is not 0, so such bodies are still
        // decoded. Reading from a clone leaves the source buffer unconsumed.
        if (contentLength != 0) {
            return buffer.clone().readString(charset);
        }
        return "";
    }
}
