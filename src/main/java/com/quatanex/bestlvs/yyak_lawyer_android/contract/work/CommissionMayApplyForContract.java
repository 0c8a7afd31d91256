/*
 * Declares a view and model pair with three calls. One lists cases for an application, one loads
 * initial info for a list of case ids, and one submits detail lines under a String id. The two
 * lookups return entities whose DataBean list types match onSuccess and onGetInitInfoSuccess. The
 * view also has onAddSuccess, onAddError and onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;

import io.reactivex.Observable;

import java.util.List;

public interface CommissionMayApplyForContract {

    interface CommissionMayApplyForView extends IView {

        String getCommissionCode();

        List<DetailListBean> getDetailList();

        List<String> getCaseIdList();

        void onSuccess(List<MayApplyForEntity.DataBean> data);

        void onError(String msg);

        void onAddSuccess();

        void onAddError(String msg);

        void onGetInitInfoSuccess(List<CommissionContractListEntity.DataBean> data);

        /**
         * Declared on the view with a void return and no arguments.
         */
        void getRefreshApply();
    }

    interface CommissionMayApplyForModel extends IModel {
        Observable<MayApplyForEntity> postRequestGetApplyCaseList();

        /**
         * Same signature as in CommissionAmountDetailContract, a String id and a DetailListBean
         * list.
         */
        Observable<CommonDataEntity> postRequestCommissionApply(String id, List<DetailListBean> list);

        /**
         * Same signature as in CommissionApplyNewActivityContract.
         */
        Observable<CommissionContractListEntity> postRequestApplyInitInfo(List<String> caseIdList);
    }
}
