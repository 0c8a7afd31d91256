/*
 * Backs a reference-case search: the view builds one ReferenceCaseConditionEntity that is passed
 * whole to the list call, and the model also offers a court-level list and a count request.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseConditionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCountForCaseEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ReferenceCaseContract {

    interface ReferenceCaseModel extends IModel {
        //法院层级
        Observable<CourtLevelListEntity> getCourtLevel();

        //统计律师收单总数
        Observable<ReferenceCountForCaseEntity> postReferenceCountForCase();

        Observable<ReferenceCaseListEntity> postReferenceCaseList(ReferenceCaseConditionEntity referenceCaseConditionEntity);
    }

    interface ReferenceCaseView extends IView {

        ReferenceCaseConditionEntity getSearchCondition();

        void onSuccess(List<ReferenceCaseListEntity.DataBean> data);

        /**
         * Takes a plain boolean rather than an entity; its failures use onHasDisposalError,
         * separate from the list's onError.
         */
        void onHasDisposalSuccess(boolean hasDisposal);

        void onError(String msg);

        void onHasDisposalError(String msg);
    }

}
