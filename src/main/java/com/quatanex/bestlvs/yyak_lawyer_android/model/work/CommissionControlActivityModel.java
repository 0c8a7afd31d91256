/*
 * Fetches the invoice details for the commission management screen by passing straight through to
 * the API service. The call sends no request body, and the class keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionControlActivityControl;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

/**
 * 转帐管理数据层逻辑
 */

public class CommissionControlActivityModel implements CommissionControlActivityControl.CommissionControlActivityModel {
    /**
     * The model holds nothing, so destroying it has no work to do.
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
}
