/*
 * Uploads a changed photo. uploadModifyPhoto takes the file from v, runs the upload on the RxJava
 * IO scheduler and switches to the Android main thread to handle the result.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ImageCropUpLoadContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImageCropUpLoadPresenter extends BasePresenter<ImageCropUpLoadContract.ImageCropUpLoadModel
  , ImageCropUpLoadContract.ImageCropUpLoadView> {
  public ImageCropUpLoadPresenter(ImageCropUpLoadContract.ImageCropUpLoadModel imageCropUpLoadModel,
                                  ImageCropUpLoadContract.ImageCropUpLoadView imageCropUpLoadView) {
    super(imageCropUpLoadModel, imageCropUpLoadView);
  }

  public void uploadModifyPhoto() {
    // The file is read from v when this method runs, so it must be ready before the call.
    m.uploadModifyPhoto(v.getFile()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).
      subscribe(new BaseObserver<CommonNoDataEntity>() {
        @Override
        public void onSuccess(CommonNoDataEntity commonDataEntity) {
          // Result code 0 calls v.onSuccess(). Any other code sends the server message to
          // v.onError, and a thrown error sends the exception message instead.
          if (commonDataEntity.getResultCode() == 0) {
            v.onSuccess();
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
}
