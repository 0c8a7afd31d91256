/*
 * A class holding the view and model interfaces for a trust agreement: contract info loads by case
 * id, while rejecting auto-assignment and locking a case take a string map. The first two both
 * emit TrustAgreementEntity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.TrustAgreementEntity;

import io.reactivex.Observable;

import java.util.HashMap;

public class TrustAgreementContract {
    public interface TrustAgreementView extends IView {
       void onContractInfoSuccess(TrustAgreementEntity entity);
       void onError(String errormsg);
       void  onRejectAutoAssignSuccess(TrustAgreementEntity entity);
       void onCaseLockedSuccess(CaseLockedEntity entity);
        /**
         * Only case locking has its own error callback; the other two requests share onError.
         */
        void onCaseLockedError(String msg);
    }
    public interface TrustAgreementModel extends IModel {
        Observable<TrustAgreementEntity>  getContractInfo(String caseId);
        Observable<TrustAgreementEntity> rejectAutoAssign(HashMap<String, String> hashMap);
        Observable<CaseLockedEntity> caseLocked(HashMap<String, String> hashMap);
    }
}
