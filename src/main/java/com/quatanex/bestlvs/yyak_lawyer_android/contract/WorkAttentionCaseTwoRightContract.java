/*
 * Contract for the list of followed case packages with a cancel action. It mirrors the
 * followed-case contract but is keyed by package id and lists CasePackageEntity records, with
 * paging values as Strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.List;

public interface WorkAttentionCaseTwoRightContract {
    interface WorkAttentionCaseTwoRightView extends IView {
        String getPackageId();

        String getAttentionType();

        String getCurrent();

        String getSize();

        void  onSuccess(List<CasePackageEntity.DataBean.RecordsBean> caseList);

        void onCancelSuccess();

        void onError(String error);
    }

    interface WorkAttentionCaseTwoRightModel extends IModel {
        /**
         * Both arguments are Strings, so swapping the id and the type still compiles.
         */
        Observable<CommonNoDataEntity>  postRequestCasePackageInfo(String  id,String type);
        Observable<CasePackageEntity>  postRequestShowMyCasePackageFollow(String current,String  size);
    }
}
