/*
 * Contract for the list of followed cases with a cancel action. The model pages with current and
 * size as Strings, unlike the int paging of the case pool search, and the view receives that
 * search's record type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.List;

public interface WorkAttentionCaseTwoLeftContract {
    interface WorkAttentionCaseTwoLiftView extends IView {
        String getSize();

        String getCurrent();

        String getAttentionType();

        String getCaseId();

        void  onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> list);

        void onError(String error);

        void  onCancelSuccess();
    }

    interface WorkAttentionCaseTwoLiftModel extends IModel {
        Observable<CasePondCaseListEntity> postRequestShowMyCaseFollow(String current,String size);
        /**
         * Both parameters are Strings, so caseid and type can be swapped without a compile error.
         */
        Observable<CommonNoDataEntity>  postRequestAcctionCaseInfo(String  caseid,String  type);
    }
}
