/*
 * Fetches judicial query records filtered by one condition string from getCond, delivering the
 * DataBean list through onSuccess or a message through onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;

import io.reactivex.Observable;

import java.util.List;

public interface JudicialFindRecordContract {
    interface JudicialFindRecordModel extends IModel {
        //司法查询记录
        Observable<JudicialFindRecordEntity> postRequestsifaResultListByUser(String cond);
    }

    interface JudicialFindRecordView extends IView {

        /**
         * Passed as a single string; no other filter value reaches the model.
         */
        String getCond();

        void onSuccess(List<JudicialFindRecordEntity.DataBean> data);

        void onError(String msg);

    }
}
