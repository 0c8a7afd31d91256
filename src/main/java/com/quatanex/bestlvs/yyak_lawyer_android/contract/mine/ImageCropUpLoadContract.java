/*
 * Pairs a view and a model for uploading a photo file taken from the view; the model emits a
 * CommonNoDataEntity, and the view hears of a bare success or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.mine;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.io.File;

public interface ImageCropUpLoadContract {
    interface ImageCropUpLoadView extends IView {
        void onError(String message);
        void onSuccess();

        File getFile();
    }

    interface ImageCropUpLoadModel extends IModel {
        Observable<CommonNoDataEntity> uploadModifyPhoto(File file);
    }
}
