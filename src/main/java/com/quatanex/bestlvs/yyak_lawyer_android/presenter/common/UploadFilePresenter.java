/*
 * Uploads one image file, then reports the stored server path back together with a flag chosen by
 * the caller. The request runs on the io scheduler and its result is observed on the Android main
 * thread. Result code 0 counts as success; any other code, or a thrown error, goes to
 * onUploadError with a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.common;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UploadFileContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UploadFilePresenter extends BasePresenter<UploadFileContract.UploadFileModel,
        UploadFileContract.UploadFileView> {
    public UploadFilePresenter(UploadFileContract.UploadFileModel uploadFileModel, UploadFileContract.UploadFileView uploadFileView) {
        super(uploadFileModel, uploadFileView);
    }

    /**
     * imagFlag is sent with the upload and echoed unchanged in onUploadSuccess. A screen with
     * several image slots can therefore tell which slot the returned path belongs to, for example
     * flag 2 for the second picture.
     */
    public void uploadImage(final int imagFlag, File uploadFile) {
        m.uploadImage(uploadFile, imagFlag).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UploadFileEntity>() {
            @Override
            public void onSuccess(UploadFileEntity uploadFileEntity) {
                if (uploadFileEntity.getResultCode() == 0) {
                    v.onUploadSuccess(uploadFileEntity.getData().getFilePath(), imagFlag);
                } else {
                    v.onUploadError(uploadFileEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onUploadError(e.getMessage());
            }
        });
    }
}
