/*
 * Pairs a view and a model for a chat screen that loads group details and message history, uploads
 * files in chunks and downloads files. The view exposes the upload state, such as the file, its
 * identifier, chunk number and total chunks, next to its result callbacks. Each chunk upload takes
 * a chunk number and size and emits a ChatFileEntity, while a download emits the raw OkHttp
 * ResponseBody, whose stream the subscriber must read and close.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.message;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ChatFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.HistoricalNewsEntity;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

public interface ChatContract {

    interface ChatModel extends IModel {
        Observable<GroupMsgEntity> getSelectGroupInfo(String id);

        Observable<ChatFileEntity> postRequestIMStorageFile(File file, int chunkNumber, int chunkSize,
                                                             String identifier, String messageId,String sessionId);

        /**
         * Takes the request url as an argument rather than using a fixed endpoint, together with
         * the related id.
         */
        Observable<HistoricalNewsEntity> getHistoricalNews(String url,String relatedId);
        /**
         * 下载文件
         */
        Observable<ResponseBody> downLoadFile(String url);
    }

    interface ChatView extends IView {
        void onSuccess(ChatFileEntity data);

        void onGroupSuccess(GroupMsgEntity.DataBean data);

        void onError(String message);

        void onMessageSuccess(HistoricalNewsEntity historyNews);

        void onDownLoadSuccess(int position, String path);

        void onDownLoadError(String message, int id);

        String getOrder();
        String getUuid();
        // 文件Id 用于上传文件的唯一标示符
        String getIdentifier();
        // 文件块序号
        int getChunkNumber();
        String getId();
        // 文件总块数
        int getTotalChunks();
        File getFile();
        String getSessionId();
        String getUrl();
        // 消息业务类型
        String getModeType();
    }
}
