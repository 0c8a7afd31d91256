/*
 * Pairs a view and a model for signing or refusing a contract. Both model calls are keyed by a
 * contract id and an office id from the view, and refusal also takes a remark. Each call emits a
 * CommonNoDataEntity and has its own success callback, with onError shared by both.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.common;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

/**
 * 合同签署
 *
 */

public interface ContractSigningContract {
    interface ContractSigningView extends IView
    {
        void onError(String message);
        void onSigningSuccess();
        void onRefuseSuccess();
        String getContractId();
        String getOfficeId();
        String getRemark();
    }
    interface ContractSigningModel extends IModel
    {
        Observable<CommonNoDataEntity> postRequestContractContractSigning(String contractId,String officeId);
        Observable<CommonNoDataEntity> postRequestContractRefuse(String contractId,String officeId,String remark);
    }
}
