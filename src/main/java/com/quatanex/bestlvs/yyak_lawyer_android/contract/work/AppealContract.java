/*
 * Declares a view and model pair for adding, editing and viewing an appeal step of a case, with
 * dates, express fields, a remark and images. Add takes caseId, processId and trial. Edit takes a
 * record id first, then caseId, but no processId or trial, and it adds a delete list. The detail
 * and images calls are separate requests whose DataBean types match onAppealDetailSuccess and
 * onAppealImgSuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AppealEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface AppealContract {

    interface AppealView extends IView {

        String getCaseId();

        String getProcessId();

        String getTrial();

        String getExecuteDt();

        String getRemark();

        List<FileUrlBean> getNewImages();

        String getAppealId();

        /**
         * Images to remove, as SortBean entries. Only the edit call has a matching parameter.
         */
        List<SortBean> getDeleteImages();

        String getExpressDt();

        String getExpressNo();

        void onError(String msg);

        void onSubmitSuccess();

        void onAppealDetailSuccess(AppealEntity.DataBean data);

        void onAppealImgSuccess(LiAnImgsEntity.DataBean data);

        /**
         * A second success callback next to onSubmitSuccess; the contract itself does not tie
         * either one to add or edit.
         */
        void onChangeSuccess();
    }

    interface AppealModel extends IModel {

        /**
         * Here expressDt and expressNo come before remark and newImages. In the view, the express
         * getters are declared last, so match the arguments by name.
         */
        Observable<CommonDataEntity> postRequestCaseProgressAppealAdd(String caseId, String processId,
                                                                      String trial, String executeDt,
                                                                      String expressDt, String expressNo, String remark, List<FileUrlBean> newImages);

        /**
         * Takes the id first, then caseId, and ends with both the new images and the SortBean
         * delete list.
         */
        Observable<CommonDataEntity> postRequestCaseProgressAppealEdit(String id, String caseId,
                                                                       String executeDt, String expressDt, String expressNo,
                                                                       String remark, List<FileUrlBean> newImages, List<SortBean> deleteImages);

        Observable<AppealEntity> getRequestCaseProgressAppealDetail(String id);

        Observable<LiAnImgsEntity> getRequestCaseProgressAppealImages(String id);
    }

}
