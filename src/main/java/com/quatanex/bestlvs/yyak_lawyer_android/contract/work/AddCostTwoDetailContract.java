/*
 * Declares a minimal view and model pair with a single lookup. The model fetches a
 * RefereeAndSentenceEntity, and the view has onPayNameSuccess, which takes its DataBean list, and
 * onError for a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;

import io.reactivex.Observable;

import java.util.List;

public interface AddCostTwoDetailContract {

    interface AddCostTwoDetailView extends IView {

        void onError(String msg);

        void onPayNameSuccess(List<RefereeAndSentenceEntity.DataBean> data);
    }

    interface AddCostTwoDetailModel extends IModel {

        /**
         * 获取费用支付对象
         * @return Observable
         */
        Observable<RefereeAndSentenceEntity> getRequestCostTsubjectName();
    }
}
