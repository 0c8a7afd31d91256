/*
 * Pairs a model that loads a case's apply-for list by case id with a view that provides that id
 * and receives either the unwrapped DataBean list or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;

import io.reactivex.Observable;

import java.util.List;

public interface CostApplyForContract {

    interface CostApplyForModel extends IModel {

        Observable<CaseApplyForListEntity> getRequestCushionGetList(String caseId);
    }

    interface CostApplyForView extends IView {

        String getCaseId();

        void onSuccess(List<CaseApplyForListEntity.DataBean> data);

        void onError(String msg);
    }
}
