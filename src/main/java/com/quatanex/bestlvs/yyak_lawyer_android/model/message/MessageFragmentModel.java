/*
 * Adds three message-screen requests to the session queries inherited from AddressBookModel. The
 * notice list and mark-all-read go through the default Retrofit client. Pinning a session goes
 * through the message-server client, so each call must keep its own client.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.message;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.MessageFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 消息页：会话列表沿用通讯录的会话查询（消息服务），系统通知和全部已读走默认服务，置顶走消息服务。
 */
public class MessageFragmentModel extends AddressBookModel implements MessageFragmentContract.MessageFragmentModel {
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<SystemMessageEntity> postUserNotifyList() {
        // An empty map still yields the body {}, so this endpoint receives an empty JSON object
        // rather than no body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postUserNotifyList(json(new HashMap<>()));
    }

    @Override
    public Observable<CommonNoDataEntity> postTopping(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        // Only the session id is sent; the body has no field that chooses pin or unpin.
        map.put("sessionId", sessionId);
        return RetrofitManager.getInstance().getMessageDSFRetrofit().create(API.class).postTopping(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postSetReadedAll() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postSetReadedAll(json(new HashMap<>()));
    }
}
