/*
 * Handles the chat screen's network work: uploading a file chunk, downloading a shared file to
 * local storage, loading a session's message history and listing a group's members. The upload,
 * history and group calls run on the io scheduler, report on the Android main thread and treat
 * code 0 as success. A download instead reads and writes the response body on an io thread. It
 * then posts success to the UI thread through HttpUtils.runOnUiThread, and the position argument
 * is echoed in both download callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.message;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lzy.okgo.utils.HttpUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.ChatContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ChatFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.HistoricalNewsEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class ChatPresenter extends BasePresenter<ChatContract.ChatModel, ChatContract.ChatView> {
    public ChatPresenter(ChatContract.ChatModel chatModel, ChatContract.ChatView chatView) {
        super(chatModel, chatView);
    }

    /**
     * 上传文件
     */
    public void postRequestCaseFileByEmail() {
        // Sends one chunk of a chunked upload. The file, total chunk count, chunk number, UUID,
        // identifier and mode type are all read from the view, so they must describe the current
        // chunk.
        m.postRequestIMStorageFile(v.getFile(), v.getTotalChunks(), v.getChunkNumber(),
                v.getUuid(), v.getIdentifier(), v.getModeType()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ChatFileEntity>() {
            @Override
            public void onSuccess(ChatFileEntity chatFileEntity) {
                if (chatFileEntity.getCode() == 0) {
                    v.onSuccess(chatFileEntity);
                } else {
                    v.onError(chatFileEntity.getMessage());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    public void downLoadFile(final int position, final Context context, final String fileName) {
        // The last observeOn(Schedulers.io()) decides which thread the observer runs on. onSuccess
        // therefore runs on an io thread, and the blocking file copy stays off the main thread.
        m.downLoadFile(v.getUrl()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new BaseObserver<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody updateMsgEntity) {
                //读取到输入流：
                InputStream is = updateMsgEntity.byteStream();
                // Only the last path segment of fileName is kept, with the current time in
                // milliseconds inserted before the extension: "docs/report.pdf" at time 12345
                // becomes "report_12345.pdf". Because lastIndexOf is used, "a.tar.gz" becomes
                // "a.tar_12345.gz", and a name without a dot is kept unchanged.
                String name = new File(fileName).getName();
                int index = name.lastIndexOf(".");
                if (index >= 0) {
                    String n = name.substring(0, index);
                    long time = System.currentTimeMillis();
                    String type = name.substring(index, name.length());
                    name = n + "_" + time + type;
                }
                String apkFilePath = "";
                // On Android 10 (Q) and later the file goes to the app's external cache directory;
                // earlier versions write to the root of shared external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    apkFilePath = context.getExternalCacheDir().getAbsolutePath()
                            + "/" + name;
                } else {
                    apkFilePath = Environment.getExternalStorageDirectory()
                            + "/" + name;
                }
                File file = new File(apkFilePath);
                // A failed createNewFile only prints its stack trace. The FileOutputStream below
                // still tries the path, and any failure there lands in the catch block.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String path = apkFilePath;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1024-byte blocks until read returns -1, writing only the ch bytes
                    // actually read each time.
                    byte[] buf = new byte[1024];
                    int ch = 0;
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }
                    is.close();
                    fos.close();

                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v.onDownLoadSuccess(position, path);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    v.onDownLoadError("下载失败", position);
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onDownLoadError(e.getMessage(), position);
            }
        });
    }

    /**
     * 获取历史消息
     */
    public void getHistoricalNews() {
        // History is fetched by the session ID and order from the view; on code 0 the whole
        // entity, not just its data, goes to onMessageSuccess.
        m.getHistoricalNews(v.getSessionId(), v.getOrder()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HistoricalNewsEntity>() {
            @Override
            public void onSuccess(HistoricalNewsEntity historicalNewsEntity) {
                if (historicalNewsEntity.getResultCode() == 0) {
                    v.onMessageSuccess(historicalNewsEntity);
                } else {
                    v.onError(historicalNewsEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 查询部门成员
     */
    public void getSelectGroupInfo() {
        // Performs the same group lookup as GroupListPresenter, but success goes to onGroupSuccess
        // and errors share onError with the other chat calls.
        m.getSelectGroupInfo(v.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<GroupMsgEntity>() {
            @Override
            public void onSuccess(GroupMsgEntity groupMsgEntity) {
                if (groupMsgEntity.getResultCode() == 0) {
                    v.onGroupSuccess(groupMsgEntity.getData());
                } else {
                    v.onError(groupMsgEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }


}
