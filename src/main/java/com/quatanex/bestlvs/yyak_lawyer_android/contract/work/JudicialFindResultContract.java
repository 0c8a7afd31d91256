/*
 * Mirrors FindResultContract for judicial searches: a search keyed by the order id returns a
 * CommonListDataEntity, and a detail request keyed by one id returns a JudicialDetailEntity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import io.reactivex.Observable;

import java.util.List;

public interface JudicialFindResultContract {

    interface JudicialFindResultModel extends IModel {
        //司法 查询按钮
        Observable<CommonListDataEntity> postRequestSiFaSearch(String orderId);

        //司法 查询结果 详细信息
        Observable<JudicialDetailEntity> postRequestSifaDetail(String id);
    }

    interface JudicialFindResultView extends IView {

        String getOrderId();

        /**
         * Takes a list of detail beans, whereas onFindResultSuccess takes one bean, so the view
         * can receive results either all at once or one at a time.
         */
        void onFindResultAllSuccess(List<JudicialDetailEntity.DataBean> data);

        void onFindSuccess(List<String> data);

        void onFindResultSuccess(JudicialDetailEntity.DataBean data);

        void onError(String msg);

        void onFindError(String msg);

        void onIdListError(String msg);

        String getResultId();
    }

}
