/*
 * Pairs a view and a model for changing the phone number in two steps: an SMS code is sent to the
 * mobile from getMobile, then that mobile is submitted with the code from getSms. The two requests
 * emit different types, CommonNoDataEntity and CommonNoDataIntEntity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.mine;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataIntEntity;

import io.reactivex.Observable;

public interface ChangePhoneNumContract {
    interface ChangePhoneNumView extends IView {
        void onSendSuccess();
        void onChangeSuccess();
        void onError(String message);
        String getMobile();
        String getSms();
    }

    interface ChangePhoneNumModel extends IModel {
        Observable<CommonNoDataEntity> postRequestSendSmsCode(String mobile);
        Observable<CommonNoDataIntEntity> postRequestPhoneThr(String mobile,String smsCode);
    }
}
