/*
 * Edits, deletes and loads images for one payment record, posting JSON bodies through the Retrofit
 * API interface and returning its Observables. The edit call sends the payment's date, amounts,
 * sort and remark as strings in a single request. That request also carries two image lists, one
 * to add and one to remove. The delete body matches the one built in ReturnMoneyModel.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ReturnMoneyImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReturnMoneyDetailModel implements ReturnMoneyDetailContract.ReturnMoneyDetailModel {

    @Override
    public Observable<CommonNoDataEntity> postRequestPaymentEdit(String caseId, String paymentId,
                                                                 String paymentDt, String sort, String payment, String principalAmount,
                                                                 String overdueAmount, String lawAmount, String executeAmount, String auctionAmount,
                                                                 String otherAmount, String remark, List<FileUrlBean> newImages, List<SortBean> delImage) {
        // Amounts arrive as strings and are sent unparsed, so a value such as "1000.50" reaches
        // the server exactly as passed. No sum or range check happens here.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("paymentId", paymentId);
        map.put("principalAmount", principalAmount);
        map.put("overdueAmount", overdueAmount);
        map.put("lawAmount", lawAmount);
        map.put("executeAmount", executeAmount);
        map.put("auctionAmount", auctionAmount);
        map.put("otherAmount", otherAmount);
        map.put("sort", sort);
        map.put("paymentDt", paymentDt);
        map.put("payment", payment);
        map.put("remark", remark);
        // The parameter delImage is sent under the key delImages. Both lists become JSON arrays,
        // and a null list drops its key under Gson's defaults.
        map.put("newImages", newImages);
        map.put("delImages", delImage);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPaymentEdit(requestBody);
    }

    /**
     * Sends sort as a string along with caseId and paymentId, the same three keys that
     * ReturnMoneyModel.postRequestPaymentDel posts.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestPaymentDel(String caseId, String paymentId, String sort) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("paymentId", paymentId);
        map.put("sort", sort);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPaymentDel(requestBody);
    }

    /**
     * The payment id goes to the API method directly rather than in a body.
     */
    @Override
    public Observable<ReturnMoneyImgsEntity> getRequestPaymentImages(String paymentId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestPaymentImages(paymentId);
    }

    @Override
    public void onDestroy() {

    }
}
