/*
 * Contract for a case detail screen: the view supplies the case id, case number and attention and
 * apply types, and the model's Observables emit entities that the subscriber hands to the view
 * callbacks. Detail, attention, apply and cancel requests take the id; risk rating and indictment
 * requests take only the number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.io.File;

public  interface CaseDetailContract {
    interface CaseDetailView extends IView {
        String getCaseId();

        String getAttentionType();

        String getApplyType();

        String getCaseNo();

        void onSuccess(CaseDetailEntity entity);

        void onContractDownLoad(File file);

        void onError(String error);

        void onAttentionSuccess();

        void onAttentionError();

        /**
         * Only the apply result carries its entity; cancel reports through the argument-free
         * CancelApplyForCaseSuccess.
         */
        void onApplyForCaseSuccess(CommonNoDataEntity entity);

        void onCaseImageSuccess(CaseImageEntity entity);
        void CancelApplyForCaseSuccess();

        /**
         * Both indictment successes take a String, so the subscriber extracts it from each
         * CommonDataEntity; they share the single onIndictmentInfoError.
         */
        void onIndictmentInfoCntSuccess(String data);

        void  onIndictmentInfoError();
        void  onIndictmentInfoSuccess(String data);


        void  onSendCaseFileByEmailError(String msg);
        void  onSendCaseFileByEmailSuccess();
    }

    interface CaseDetailModel extends IModel {
        Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId);

        Observable<CommonNoDataEntity> postRequestAcctionCaseInfo(String caseId, String atten);

        /**
         * Apply and cancel take identical string arguments, so a swapped call or argument is not
         * caught by the compiler.
         */
        Observable<CommonNoDataEntity> postRequestApplyForCase(String caseId, String state, String caseNo);
        Observable<CommonNoDataEntity> postRequestCancelApplyForCase(String caseId, String state, String caseNo);

        Observable<CaseImageEntity> postRequestRiskRatingView(String caseNo);

        Observable<CommonDataEntity> getHaveIndictmentCnt(String caseNo);
        Observable<CommonDataEntity> postRequestIndictmentInfo(String caseNo);

        Observable<CommonNoDataEntity> postRequestSendCaseFileByEmail(String  fileEmail);

    }
}
