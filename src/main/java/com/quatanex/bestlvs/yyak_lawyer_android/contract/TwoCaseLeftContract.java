/*
 * Contract for a paged, filtered case pool search: each view getter supplies one argument of
 * postRequestSearchCase. The view receives only the record list from the emitted entity, so the
 * subscriber unwraps it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * 描述：两会案件池
 */

public interface TwoCaseLeftContract {
    interface TwoCaseLeftView extends IView {
        String getNameOrNo();

        int getCurrent();

        int getSize();

        String getProvinceCode();

        String getCityCode();

        String getAmountFm();

        String getAmountTo();

        String getDistrictCode();

        String getCaseType1();

        String getCaseType2();

        String getApplyStaus();

        String getSortingType();

        void  onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> list);

        void  onError(String error);
    }

    interface TwoCaseLeftModel extends IModel {
        /**
         * All ten filters are Strings, so a misordered argument still compiles. Here the case
         * types come before the amount range, while the view declares the amounts first.
         */
        Observable<CasePondCaseListEntity> postRequestSearchCase(int current, int size, String nameOrNo, String province,
                                                                 String city, String country,
                                                                 String caseType1, String caseType2,String amountFm,String amountTo,
                                                                 String applyStaus, String sortingType);
    }
}
