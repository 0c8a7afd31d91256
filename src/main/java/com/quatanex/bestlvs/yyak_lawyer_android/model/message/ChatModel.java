package com.quatanex.bestlvs.yyak_lawyer_android.model.message;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.ChatContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ChatFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.HistoricalNewsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Chat requests, all on the message server: group details, one chunk of a file upload, the
 * offline history of a session and downloading a file of a message.
 */
public class ChatModel implements ChatContract.ChatModel {

    /**
     * Every request here goes to the message server's Retrofit, not the default one. A new proxy
     * is made on each call.
     */
    private API api() {
        return RetrofitManager.getInstance().getMessageDSFRetrofit().create(API.class);
    }

    @Override
    public Observable<GroupMsgEntity> getSelectGroupInfo(String id) {
        return api().getSelectGroupInfo(id);
    }

    /**
     * The arguments arrive in the order ChatPresenter passes them: the chunk file, the total chunk
     * count, this chunk's number, the upload uuid, the file identifier and the message business
     * type; they are sent as the parts of the same names.
     */
    @Override
    public Observable<ChatFileEntity> postRequestIMStorageFile(File file, int totalChunks, int chunkNumber,
                                                                String uuid, String identifier, String modeType) {
        // Each call carries one chunk as a raw octet-stream part named "file", using the chunk
        // file's own name as the filename. totalChunks and chunkNumber pass through unchanged, so
        // the caller sets the numbering.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return api().postRequestIMStorageFile(part, totalChunks, chunkNumber, uuid, identifier, modeType);
    }

    /**
     * Asks for the messages of one session; order is passed through as the server's sort order.
     */
    @Override
    public Observable<HistoricalNewsEntity> getHistoricalNews(String sessionId, String order) {
        // Both values are strings even though the map takes Object. A null order is left out of
        // the JSON under Gson's defaults.
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("order", order);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return api().getHistoricalNews(body);
    }

    @Override
    public Observable<ResponseBody> downLoadFile(String url) {
        // url is handed on as is. The caller must read the returned ResponseBody and close it, or
        // the connection is held.
        return api().downLoadFile(url);
    }

    /**
     * No subscriptions or resources are held here, so there is nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
