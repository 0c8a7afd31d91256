/*
 * Declares a view and model pair with one parameterless invoice-info lookup whose DataBean type
 * matches onInvoiceInfoSuccess. The same call and callback also appear in
 * CommissionDetailActivityContract.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;

import io.reactivex.Observable;

public interface CommissionControlActivityControl {

    interface  CommissionControlActivityView extends IView{

        void onError(String msg);

        void onInvoiceInfoSuccess(InvoiceInfoEntity.DataBean data);
    }

    interface CommissionControlActivityModel extends IModel{

        Observable<InvoiceInfoEntity> getRequestXmnInvoiceInfo();
    }

}
