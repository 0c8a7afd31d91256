/*
 * Serves the commission detail screen with three requests. Two are plain reads: the invoice
 * details, and a transfer record looked up by its code. The third sends an update of that record's
 * invoice and payee data as a JSON body. The update body is assembled from the caller's arguments
 * alone, so the caller is responsible for collecting the new and deleted file lists before
 * calling. The class keeps no fields between calls.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionDetailActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 转款详情数据层逻辑
 */

public class CommissionDetailActivityModel implements CommissionDetailActivityContract.CommissionDetailActivityModel {
    /**
     * Nothing is held, so there is nothing to clean up.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * {获取开票信息}
     *
     * @return
     */
    @Override
    public Observable<InvoiceInfoEntity> getRequestXmnInvoiceInfo() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestXmnInvoiceInfo();
    }

    /**
     * {转款详情（新）}
     *
     * @param code 转款单编码
     * @return
     */
    @Override
    public Observable<CommissionNewDetailEntity> getRequestCommissionDetail(String code) {
        // The code goes to the API method as a plain argument, not inside a JSON body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCommissionDetail(code);
    }

    /**
     * Screen names are mapped to server keys: payee is sent as account, bankAccount as
     * accountNumber, and bankName as depositBank. Added files go out as FileUrlBean objects and
     * removed files as SortBean objects. By default Gson drops null map values, so a null list or
     * string leaves its key out of the JSON instead of sending null.
     */
    @Override
    public Observable<BaseDataEntity> postRequestCommissionUpdateInvoiceInfo(String commissionCode,
                                                                             String payee,
                                                                             String bankAccount,
                                                                             String bankName,
                                                                             String invoiceType,
                                                                             List<FileUrlBean> newFilesList,
                                                                             List<SortBean> delFilesList,
                                                                             String submitAppendix, boolean isCommon, int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("commissionCode", commissionCode);
        map.put("account", payee);
        map.put("accountNumber", bankAccount);
        map.put("depositBank", bankName);
        map.put("invoiceType", invoiceType);
        map.put("delFilesList", delFilesList);
        map.put("newFilesList", newFilesList);

        // The express appendix is sent only when one is given; null or "" leaves newExpressFile
        // out.
        if (!TextUtils.isEmpty(submitAppendix)) {
            map.put("newExpressFile", submitAppendix);
        }

        // Being a primitive, isCommon is always written as JSON true or false.
        map.put("isCommon", isCommon);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCommissionUpdateInvoiceInfo(requestBody);
    }
}
