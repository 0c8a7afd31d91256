/*
 * Declares a view and model pair for listing saved payee accounts. The single model call takes no
 * arguments and returns a PayeeEntity whose DataBean list type matches onCushionPaySuccess. The
 * view also exposes account getters and a boolean setter, setMIsCompile, that no model call uses.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import io.reactivex.Observable;

import java.util.List;

public interface CommissionAccountContract {

    interface CommissionAccountView extends IView {

        void setMIsCompile(boolean MIsCompile);

        String getAccount();

        String getAccoutNumber();

        String getDepositBank();

        void onError(String msg);

        void onCushionPaySuccess(List<PayeeEntity.DataBean> data);

    }


    interface CommissionAccountModel extends IModel {

        Observable<PayeeEntity> postRequestCushionPayeeGetList();

    }
}
