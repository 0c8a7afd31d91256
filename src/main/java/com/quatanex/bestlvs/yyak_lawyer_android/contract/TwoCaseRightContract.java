/*
 * Contract for a paged, filtered case package search. Unlike the case pool search, it has no case
 * type filters and passes the whole CasePackageEntity to the view.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;

import io.reactivex.Observable;

//两会案件包

public interface TwoCaseRightContract {
    interface TwoCaseRightView extends IView {
        String getNameOrNo();

        int getCurrent();

        int getSize();

        String getProvinceCode();

        String getCityCode();

        String getAmountFm();

        String getAmountTo();

        String getDistrictCode();

        String getApplyStaus();

        String getSortingType();

        void onSuccess(CasePackageEntity entity);

        void onError(String error);
    }

    interface TwoCaseRightModel extends IModel {
        /**
         * All eight filters are Strings, so a misordered argument compiles; here the amount range
         * follows country while the view declares it before getDistrictCode.
         */
        Observable<CasePackageEntity> postRequestSearchCasePackage(int current, int size, String nameOrNo, String province, String city,
                                                                   String country, String amountFm, String amountTo, String applyStaus,
                                                                   String sortingType);
    }
}
