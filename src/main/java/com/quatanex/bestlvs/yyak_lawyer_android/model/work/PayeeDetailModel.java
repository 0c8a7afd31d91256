/*
 * Posts payee delete and edit requests as UTF-8 JSON bodies through the Retrofit API interface and
 * returns the resulting Observables.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PayeeDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayeeDetailModel implements PayeeDetailContract.PayeeDerailModel {
    /**
     * The parameter payeeID is sent under the key payeeId, the same key the edit request uses.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestCushionPayeeDel(String payeeID) {
        Map<String, Object> map = new HashMap<>();
        map.put("payeeId", payeeID);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCushionPayeeDel(requestBody);
    }

    /**
     * All four values are strings and are sent unchanged, so accountNumber keeps any leading
     * zeros. A null value is omitted from the JSON under Gson's defaults.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestCushionPayeeEdit(String payeeId, String account, String accountNumber, String depositBank) {
        Map<String, Object> map = new HashMap<>();
        map.put("payeeId", payeeId);
        map.put("account", account);
        map.put("accountNumber", accountNumber);
        map.put("depositBank", depositBank);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCushionPayeeEdit(requestBody);
    }

    /**
     * The model holds no fields, so there is nothing to release here.
     */
    @Override
    public void onDestroy() {

    }
}
