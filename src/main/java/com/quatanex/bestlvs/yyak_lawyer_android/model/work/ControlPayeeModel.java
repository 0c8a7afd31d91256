/*
 * Manages the payee accounts used in advance-payment applications. It lists the accounts and
 * deletes one by its id. The list request takes no input, while the delete request wraps the id in
 * a JSON body. The class holds no state, so the caller has to request the list again after a
 * delete to see the change.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ControlPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 收款账户管理
 */

public class ControlPayeeModel implements ControlPayeeContract.ControlPayeeModel {
    @Override
    public void onDestroy() {

    }

    /**
     * 获取垫付申请收款账户信息
     *
     * @return
     */
    @Override
    public Observable<PayeeEntity> postRequestCushionPayeeGetList() {

        // This request has no parameters and no body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCushionPayeeGetList();
    }

    /**
     * {删除垫付申请收款账户信息}
     *
     * @param id
     * @return
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestCushionPayeeDel(String id) {

        Map<String, Object> map = new HashMap<>();
        // The id is sent under the key payeeId, so the body is {"payeeId":"..."}; Gson omits a
        // null id, leaving {}.
        map.put("payeeId", id);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCushionPayeeDel(requestBody);
    }
}
