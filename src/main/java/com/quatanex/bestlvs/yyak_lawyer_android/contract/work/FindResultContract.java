/*
 * Runs a two-step lookup: a search call keyed by the order id that answers with a
 * CommonListDataEntity, and a detail call keyed by a single id string that yields a
 * FindResultEntity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;

import io.reactivex.Observable;

import java.util.List;

public interface FindResultContract {

    interface FindResultModel extends IModel {
        //失信一体化
        Observable<CommonListDataEntity> postRequestShixinSearchr(String orderId);

        //失信一体化
        Observable<FindResultEntity> postRequestShixinDetail(String id);
    }

    interface FindResultView extends IView {

        String getOrderId();

        void onFindALLResultSuccess(List<FindResultEntity.DataBean> data);

        void onFindSuccess(List<String> data);

        void onFindResultSuccess(FindResultEntity.DataBean data);

        /**
         * One of three error callbacks; keeping them apart lets the view show a failure in one
         * step separately from the others.
         */
        void onError(String msg);

        void onFindError(String msg);

        void onIdListError(String msg);

        String getResultId();
    }

}
