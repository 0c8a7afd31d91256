/*
 * Handles identity certification: adding or changing a certificate record, loading its details,
 * uploading images with or without extraction, and sending a code by email. Every method takes its
 * input from v or from its arguments, runs the request on the RxJava IO scheduler and returns to
 * the Android main thread. There, result code 0 selects the success callback and any other code
 * sends getResultMsg to onError. Both upload methods carry an int code through to their callbacks,
 * so each result stays paired with the code it was started with.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.IdentityProveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CertMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileAndExtractEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class IdentityProvePresenter extends BasePresenter<IdentityProveContract.IdentityProveModel, IdentityProveContract.IdentityProveView> {

  public IdentityProvePresenter(IdentityProveContract.IdentityProveModel identityProveModel, IdentityProveContract.IdentityProveView identityProveView) {
    super(identityProveModel, identityProveView);
  }

  public void postRequestAddUserCert() {
    // The record to add comes from v.getAdd(); on success onAddSuccess is called without passing
    // any data back.
    m.postRequestAddUserCert(v.getAdd()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<BaseDataEntity>() {
        @Override
        public void onSuccess(BaseDataEntity commonDataEntity) {
          if (commonDataEntity.getResultCode() == 0) {
            v.onAddSuccess();
          } else {
            v.onError(commonDataEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }


  public void postRequestModifyUserCert() {
    // Follows the same flow as the add request but sends v.getAnew() and reports through
    // onAnewSuccess, so the caller chooses between the two methods.
    m.postRequestModifyUserCert(v.getAnew()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<BaseDataEntity>() {
        @Override
        public void onSuccess(BaseDataEntity commonDataEntity) {
          if (commonDataEntity.getResultCode() == 0) {
            v.onAnewSuccess();
          } else {
            v.onError(commonDataEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }


  /**
   * Loads the stored certificate details; getData() is read and passed to onDetailSuccess only
   * when the result code is 0.
   */
  public void getRequestUserCentInfo() {
    m.getRequestUserCentInfo().subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<CertMessageEntity>() {
        @Override
        public void onSuccess(CertMessageEntity certMessageEntity) {
          if (certMessageEntity.getResultCode() == 0) {
            v.onDetailSuccess(certMessageEntity.getData());
          } else {
            v.onError(certMessageEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });

  }
  /**
   * code is final so the anonymous observer can capture it. It is sent with the request and
   * returned with the file path: starting uploads with codes 1 and 2 yields onUploadSuccess(path,
   * 1) and onUploadSuccess(path, 2), in whichever order the uploads finish.
   */
  public void uploadImage(final int code, File uploadFile) {
    // The model call takes the file first and the code second, the reverse of this method's
    // parameter order.
    m.uploadImage(uploadFile, code).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<UploadFileEntity>() {
        @Override
        public void onSuccess(UploadFileEntity uploadFileEntity) {
          if (uploadFileEntity.getResultCode() == 0) {
            // getData().getFilePath() is read only on result code 0, so the data object is not
            // touched when the upload fails.
            v.onUploadSuccess(uploadFileEntity.getData().getFilePath(), code);
          } else {
            v.onError(uploadFileEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }
  /**
   * Works like uploadImage, but passes the whole extraction data object, not just a path, to
   * onUploadAndExtractSuccess along with the same code.
   */
  public void uploadImageAndExtract(final int code, File uploadFile) {
     m.uploadImageAndExtract(uploadFile, code).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<UploadFileAndExtractEntity>() {
        @Override
        public void onSuccess(UploadFileAndExtractEntity uploadFileEntity) {
          if (uploadFileEntity.getResultCode() == 0) {
            v.onUploadAndExtractSuccess(uploadFileEntity.getData(), code);
          } else {
            v.onError(uploadFileEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }


  public void postRequestCaseFileByEmail() {
    // Sends a code to the address from v.getEmail(); on success onSendCodeSuccess is called with
    // no data.
    m.postRequestCaseFileByEmail(v.getEmail()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<CommonNoDataEntity>() {
        @Override
        public void onSuccess(CommonNoDataEntity caseDetailEntity) {
          if (caseDetailEntity.getResultCode() == 0) {
            v.onSendCodeSuccess();
          } else {
            v.onError(caseDetailEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }

}
