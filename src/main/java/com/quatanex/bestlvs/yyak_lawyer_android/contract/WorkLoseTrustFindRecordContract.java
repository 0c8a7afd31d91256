/*
 * Pairs a view and a model for fetching a record list: the view supplies a cond string, the model
 * sends it and emits a LoseTrustRecordEntity, and the view receives its DataBean list or an error
 * message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * 查询失信历史记录
 */

public interface WorkLoseTrustFindRecordContract {
    interface WorkLoseTrustFindRecordView extends IView
    {
        void onError(String message);
        void onSuccess(List<LoseTrustRecordEntity.DataBean> data);
        String getCond();
    }
    interface WorkLoseTrustFindRecordModel extends IModel
    {
        Observable<LoseTrustRecordEntity> postRequestResultListByUser(String cond);
    }
}
