/*
 * Declares what a payee-list screen and its data source exchange: the model fetches the payee list
 * and deletes one payee, each answering through an RxJava Observable, and the view reports the
 * outcome.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ControlPayeeContract {
    interface ControlPayeeModel extends IModel {

        Observable<PayeeEntity> postRequestCushionPayeeGetList();

        Observable<CommonNoDataEntity> postRequestCushionPayeeDel(String payeeId);
    }

    interface ControlPayeeView extends IView {

        /**
         * Supplies the id that the delete call takes; the list call takes no arguments.
         */
        String getPayeeId();

        void onCushionPaySuccess(List<PayeeEntity.DataBean> data);

        void onDelSuccess();

        void onError(String msg);
    }
}
