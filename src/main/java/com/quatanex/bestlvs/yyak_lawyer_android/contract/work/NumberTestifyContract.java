/*
 * Handles a law-firm certification form: the model registers a firm, reads its stored details,
 * updates them and sends an SMS code, and the view supplies the form fields and receives results.
 * Registration and update take the same ten positional strings, with update adding the id in
 * front, so the field order must match in both.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;

import io.reactivex.Observable;

public interface NumberTestifyContract {

    /**
     * Only getName, getMobile, getOfficePresident, getOpIdNumber, getOpName and getId share names
     * with the model's parameters; getAddress, getCertificate, getFileUrl, getSignetFileName and
     * getCaptcha do not, so each must be matched to its slot by hand.
     */
    interface NumberTestifyModel extends IModel {
        //律所认证
        Observable<CommonNoDataEntity> postRequestEntpReg(String name, String officeAddr,
                                                          String officeLicenseNumber, String officeLicenseUrl,
                                                          String officePhone, String officePresident,
                                                          String opIdNumber, String opName,
                                                          String signetUrl, String vcode
        );

        //律所信息
        Observable<NumberTestifyDetailEntity> postRequestEntpInfo();

        //律所更新
        Observable<CommonNoDataEntity> postRequestEntpUpdata(String id, String name, String officeAddr,
                                                             String officeLicenseNumber, String officeLicenseUrl,
                                                             String officePhone, String officePresident,
                                                             String opIdNumber, String opName,
                                                             String signetUrl, String vcode
        );

        //发送验证码
        Observable<CommonNoDataEntity> postRequestSendCertSmsCode(String mobile);
    }

    interface NumberTestifyView extends IView {
        //取值
        String getName();

        String getAddress();

        String getCertificate();

        String getFileUrl();

        String getMobile();

        String getOfficePresident();

        String getOpIdNumber();

        String getOpName();

        String getSignetFileName();

        String getCaptcha();

        String getId();

        void onSubmitSuccess();

        void onDetailSuccess(NumberTestifyDetailEntity.DataBean data);

        /**
         * Kept apart from onSubmitSuccess so sending the code and submitting the form finish
         * independently.
         */
        void onCodeSuccess();

        void onError(String msg);
    }

}
