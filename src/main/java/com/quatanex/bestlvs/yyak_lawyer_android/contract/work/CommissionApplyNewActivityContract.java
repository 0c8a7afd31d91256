/*
 * Declares a view and model pair for a new commission application. The model loads initial info
 * for a list of case ids, returning DataBeans whose list type matches
 * onCommissionApplyDetailGetSuccess. It also submits a list of CaseDetailListBean, the type nested
 * inside those DataBeans.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;

import io.reactivex.Observable;

import java.util.List;

public interface CommissionApplyNewActivityContract {

    interface  CommissionApplyNewActivityView  extends IView{

        List<String> getCaseIdList();

        List<CommissionContractListEntity.DataBean.CaseDetailListBean> getDetailList();

        void onCommissionApplyDetailGetSuccess(List<CommissionContractListEntity.DataBean> beans);

        void onError(String msg);

        void onSubmitSuccess();
    }

    interface CommissionApplyNewActivityModel extends IModel {

        Observable<CommissionContractListEntity> postRequestApplyInitInfo(List<String> caseIdList);

        /**
         * Takes only the detail lines, with no commission code, unlike the
         * postRequestCommissionApply calls in the other contracts.
         */
        Observable<CommonDataEntity> postRequestCommissionApply2(List<CommissionContractListEntity.DataBean.CaseDetailListBean> detailList);

    }

}
