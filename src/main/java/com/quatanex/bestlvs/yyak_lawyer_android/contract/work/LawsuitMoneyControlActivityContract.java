/*
 * Loads a lawsuit-money list with a call that takes no arguments, so the view offers no getters
 * and only receives either the result or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;

import io.reactivex.Observable;

import java.util.List;

public interface LawsuitMoneyControlActivityContract {

    interface LawsuitMoneyControlActivityModel extends IModel {
        //获取列表
        Observable<LawsuitMoneyControlEntity> getRequestGetListByUser();

    }

    /**
     * Success hands over the unwrapped DataBean list, not the entity.
     */
    interface LawsuitMoneyControlActivityView extends IView {
        void onSuccess(List<LawsuitMoneyControlEntity.DataBean> data);
        void onError(String msg);
    }

}
