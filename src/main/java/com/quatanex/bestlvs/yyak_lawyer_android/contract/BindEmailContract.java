/*
 * Contract for email binding: the model posts an address for a case file, or an email with a code,
 * and the view supplies the addresses and receives success, send-code success or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface BindEmailContract {
    interface BindEmailModel extends IModel {
        Observable<CommonNoDataEntity> postRequestCaseFileByEmail(String  fileEmail);

        Observable<CommonNoDataEntity> postRequestEmailThr(String  email,String  veri);
    }

    interface BindEmailView extends IView {
        void  onSuccess();
        String getMail();
        String getEmail();
        void onError(String error);
        void onSendCodeSuccess();
    }
}
