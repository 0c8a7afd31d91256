/*
 * Contract for a case package detail screen: the view supplies the package id, package number and
 * attention and apply types, the model loads details by id and posts apply, cancel and result
 * requests, and every failure goes to the one onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface CasePackageDetailContract {
    interface CasePackageDetailView extends IView {
        String getAttentionType();

        String getApplyType();

        String getPackageId();

        String getCasePackageNo();

        void onSuccess(CasePackageDetailEntity entity);

        void onApplyForSuccess();

        void onCancelApplyForSuccess();

        void onError(String error);

    }

    interface CasePackageDetailModel extends IModel {
        Observable<CasePackageDetailEntity> getRequestCasePackageInfoDetail(String packageId);

        //案件包申请结果，1(申请)，0(取消)
        Observable<CommonNoDataEntity> postRequestCasePackageInfo(String packageId, String result);

        /**
         * Apply and cancel share the same three String parameters, so their order must be matched
         * by position.
         */
        Observable<CommonNoDataEntity> postRequestApplyForCasePackage(String packageId, String state, String casePackageNo);

        Observable<CommonNoDataEntity> postRequestCancelApplyForCasePackage(String packageId, String state, String casePackageNo);
    }
}
