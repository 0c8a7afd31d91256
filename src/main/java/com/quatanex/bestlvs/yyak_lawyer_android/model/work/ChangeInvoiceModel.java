/*
 * Updates how a commission is invoiced and paid out, as the model side of ChangeInvoiceContract.
 * It can load the saved payees and post the invoice details. Before posting, it takes the
 * express-delivery file out of the new file list and decides whether to send it as a field of its
 * own. The body is a Gson-serialized map posted through the API interface from the shared Retrofit
 * instance.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ChangeInvoiceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeInvoiceModel implements ChangeInvoiceContract.ChangeInvoiceModel {
    /**
     * Loads the saved payees, so one can be picked to fill the account fields.
     */
    @Override
    public Observable<PayeeEntity> postRequestCushionPayeeGetList() {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCushionPayeeGetList();
    }

    /**
     * Only the keys put into the map below reach the server. newFilesList is changed in place, so
     * the caller's list loses the express file entry. newFilesList must not be null whenever
     * newExpressFile is non-empty, because the loop iterates over it.
     */
    @Override
    public Observable<BaseDataEntity> postRequestCommissionUpdateInvoiceInfo(String commissionCode, String account, String accountNumber, String depositBank, String invoiceType, List<FileUrlBean> newFilesList, List<SortBean> delFilesList, List<FileUrlBean> images, String newExpressFile, boolean isCommon, int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("commissionCode", commissionCode);
        map.put("account", account);
        map.put("accountNumber", accountNumber);
        map.put("depositBank", depositBank);
        map.put("invoiceType", invoiceType);
        map.put("delFilesList", delFilesList);
        // the express file is sent on its own, so drop it from the new files
        if (!TextUtils.isEmpty(newExpressFile)) {
            // Only the first entry whose fileUrl matches exactly is removed. Duplicates after it
            // stay in the list.
            for (FileUrlBean obj : newFilesList) {
                if (newExpressFile.equals(obj.getFileUrl())) {
                    newFilesList.remove(obj);
                    // The loop stops right after the removal, so it never steps the iterator past
                    // a list it has just changed.
                    break;
                }
            }
        }
        map.put("newFilesList", newFilesList);
        // A path beginning with "http" is removed from the file list but not sent. Any other
        // non-empty path, such as a local upload path, is sent as newExpressFile.
        if (!TextUtils.isEmpty(newExpressFile) && !newExpressFile.startsWith("http")) {
            map.put("newExpressFile", newExpressFile);
        }
        map.put("isCommon", isCommon);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCommissionUpdateInvoiceInfo(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
