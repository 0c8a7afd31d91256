/*
 * Pairs a view and a model for uploading one file and reporting the resulting URL.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.common;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;

import io.reactivex.Observable;

import java.io.File;

/**
 * 上传文件
 */

public interface UploadFileContract {
    interface UploadFileView extends IView {
        void onUploadSuccess(String url, int position);

        void onUploadError(String message);
    }

    interface UploadFileModel extends IModel {
        /**
         * Takes an int position next to the file, and onUploadSuccess also receives an int
         * position, so a result can be matched to the upload it came from.
         */
        Observable<UploadFileEntity> uploadImage(File file, int position);
    }
}
