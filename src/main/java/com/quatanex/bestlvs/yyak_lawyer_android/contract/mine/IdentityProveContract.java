/*
 * Pairs a view and a model for submitting and revising the user's identity certification. The view
 * holds the form as a RequestIdentityProveBean for a first submission or an AnewIdentityProveBean
 * for a resubmission, and the model posts either one, both emitting a BaseDataEntity. Image
 * uploads come in a plain form and an extracting form, and each is tagged with an int type that
 * comes back in its success callback. An email request and a detail lookup complete the set.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.mine;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AnewIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CertMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RequestIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileAndExtractEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;

import io.reactivex.Observable;

import java.io.File;

public interface IdentityProveContract {
    interface IdentityProveView extends IView {
        void onError(String message);

        void onDetailSuccess(CertMessageEntity.DataBean data);

        void onAddSuccess();

        void onAnewSuccess();

        void onUploadSuccess(String url, int type);

        void onUploadAndExtractSuccess(UploadFileAndExtractEntity.DataBean data, int type);

        void onSendCodeSuccess();

        String getEmail();

        String getEmailYanzm();

        RequestIdentityProveBean getAdd();

        AnewIdentityProveBean getAnew();
    }

    interface IdentityProveModel extends IModel {
        Observable<CertMessageEntity> getRequestUserCentInfo();

        Observable<BaseDataEntity> postRequestAddUserCert(RequestIdentityProveBean bean);

        Observable<BaseDataEntity> postRequestModifyUserCert(AnewIdentityProveBean bean);

        Observable<UploadFileEntity> uploadImage(File file, int type);

        /**
         * Returns extracted data as a DataBean along with the upload, and the int type comes back
         * in onUploadAndExtractSuccess so each result can be matched to the image it came from.
         */
        Observable<UploadFileAndExtractEntity> uploadImageAndExtract(File file, int type);

        Observable<CommonNoDataEntity> postRequestCaseFileByEmail(String email);
    }
}
