/*
 * Declares a view and model pair for a closed step of a case, made up of a closing date and
 * images, with add, edit, detail and images calls. Edit takes the record id first, then the same
 * fields as add, plus a list of images to delete. Detail and images are separate requests whose
 * DataBean types match onCloseDetailSuccess and onAppealImgSuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CloseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface CloseContract {

    interface CloseView extends IView {

        String getClosedId();

        String getCaseId();

        String getClosedDt();

        List<FileUrlBean> getNewImages();

        /**
         * Images to remove, as SortBean entries. Only the edit call has a matching parameter.
         */
        List<SortBean> getDeleteImages();

        void onError(String msg);

        void onSubmitSuccess();

        void onCloseDetailSuccess(CloseEntity.DataBean data);

        /**
         * Takes the same LiAnImgsEntity.DataBean type as the image callbacks of the appeal and
         * session contracts.
         */
        void onAppealImgSuccess(LiAnImgsEntity.DataBean data);

        void onChangeSuccess();
    }

    interface CloseModel extends IModel {

        /**
         * Takes only caseId, closedDt and the new images; the view's other getters are not
         * parameters here.
         */
        Observable<CommonDataEntity> postRequestCaseProgressClosedAdd(String caseId, String closedDt,
                                                                      List<FileUrlBean> newImages);

        /**
         * Takes the id first, then caseId and closedDt, and ends with both the images to add and
         * the SortBean delete list.
         */
        Observable<CommonDataEntity> postRequestCaseProgressCloseEdit(String id, String caseId, String closedDt,
                                                                      List<FileUrlBean> newImages,
                                                                      List<SortBean> deleteImages);

        Observable<CloseEntity> getRequestCaseProgressClosedDetail(String id);

        Observable<LiAnImgsEntity> getRequestCaseProgressClosedImages(String id);
    }
}
