/*
 * Records a repayment received on a case. The date, the total and the parts it is split into are
 * copied into a map, serialized with Gson into a JSON body and posted through the shared Retrofit
 * API. The result is a CommonNoDataEntity Observable that is returned without subscribing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddReturnMoneyModel implements AddReturnMoneyContract.AddReturnMoneyModel{
    /**
     * Every amount is passed and sent as a string. Nothing here parses, sums or checks the parts
     * against payment, so the caller and the server own that consistency. remark is put in as
     * given, with no empty-string default, so a null remark is left out of the JSON.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestPaymentAdd(String caseId, String paymentDt, String payment, String principalAmount, String overdueAmount,
                                                                String lawAmount, String executeAmount, String auctionAmount, String otherAmount,
                                                                String remark, List<FileUrlBean> images) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("paymentDt", paymentDt);
        map.put("payment", payment);
        map.put("remark", remark);
        map.put("principalAmount", principalAmount);
        map.put("overdueAmount", overdueAmount);
        map.put("lawAmount", lawAmount);
        map.put("executeAmount", executeAmount);
        map.put("auctionAmount", auctionAmount);
        map.put("otherAmount", otherAmount);
        // Gson turns images into a JSON array of FileUrlBean objects.
        map.put("images", images);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestPaymentAdd(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
