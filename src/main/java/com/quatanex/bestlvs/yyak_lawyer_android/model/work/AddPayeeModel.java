/*
 * Registers a new payee account by posting the account name, account number and deposit bank as a
 * JSON body built with Gson. The request goes through the API interface from the shared Retrofit
 * instance. The Observable is returned unsubscribed, and the model keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddPayeeModel implements AddPayeeContract.AddPayeeModel {
    /**
     * All three values go out as JSON strings under their own names. A null value leaves its key
     * out, because Gson skips null map entries by default.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestCushionPayeeAdd(String account, String accountNumber, String depositBank) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("accountNumber", accountNumber);
        map.put("depositBank", depositBank);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCushionPayeeAdd(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
