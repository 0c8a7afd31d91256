/*
 * Same shape as the case-package version but for single cases: a paged claiming list and a batch
 * cancel, with the view giving the page values, the apply type and the chosen case's id and
 * number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.List;

public interface InTheClaimCaseTwoContract {

    interface InTheClaimCaseModel extends IModel {

        Observable<CasePondCaseListEntity> postRequestShowMyCaseClaiming(String current, String size);

        //批量取消报名
        Observable<CommonNoDataEntity> postRequestCancelApplyForCase(String ids, String typeFrom, String applyType);

    }

    interface InTheClaimCaseView extends IView {

        String getCurrent();

        String getSize();

        String getApplyType();

        void onCancelApplyForCaseSuccess();

        /**
         * Receives the RecordsBean list nested two levels inside the entity, not the whole page
         * object.
         */
        void onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> data);

        void onError(String msg);

        String getCaseId();

        String getCaseNo();
    }

}
