/*
 * Declares the two sides of a case session step. One is a view interface that supplies form values
 * and receives results; the other is a model interface whose calls return RxJava Observables. The
 * add and edit calls take plain strings and image lists that line up by name with the view's
 * getters, and the results come back through the view's on-prefixed callbacks. Every flag-like
 * value, such as getIsSign or getIsAgain, is typed String rather than boolean, so its encoding is
 * set by the implementations, not here.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ActionSessionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Groups the view and model sides under one outer type, so an implementer imports a single
 * contract.
 */
public interface ActionSessionContract {

    /**
     * The getters supply every argument that the model's add and edit calls take. The void methods
     * are the only way this contract hands results or failures back to the view.
     */
    interface ActionSessionView extends IView {

        String getCaseId();

        String getProcessId();

        String getIsSign();

        String getIsInCourt();

        String getIsSupplement();

        String getIsReceive();

        String getIsSession();

        String getTrial();

        String getIsPayment();

        String getIsDifficult();

        String getSessionDt();

        String getIsAgain();

        String getIsApproval();

        String getIsEmployLawyer();

        String getNoSessionRemark();

        String getRemark();

        /**
         * New images as FileUrlBean entries. They match the last parameter of the add call and the
         * newImages parameter of the edit call.
         */
        List<FileUrlBean> getNewImages();

        /**
         * Id of an existing session record. Its type matches the id parameter of the edit, detail
         * and images calls.
         */
        String getSessionId();

        /**
         * Images to remove, as SortBean entries rather than FileUrlBean. Only the edit call has a
         * matching parameter.
         */
        List<SortBean> getDeleteImages();


        /**
         * Receives only a message string when a request fails; the contract carries no error code
         * or exception.
         */
        void onError(String msg);

        void onSubmitSuccess();

        /**
         * Receives the DataBean of ActionSessionEntity, the type returned by the detail call, not
         * the whole response entity.
         */
        void onSessionDetailSuccess(ActionSessionEntity.DataBean data);

        void onChangeSuccess();

        /**
         * Receives the DataBean of LiAnImgsEntity, the type returned by the separate images call.
         * The detail fields and the images therefore reach the view through two different
         * callbacks.
         */
        void onSessionImgSuccess(LiAnImgsEntity.DataBean data);
    }

    interface ActionSessionModel extends IModel {

        /**
         * Takes sixteen String parameters followed by the new images, in the same order as the
         * view getters from getCaseId to getRemark and then getNewImages. Because every parameter
         * before newImages is a String, two swapped arguments still compile, so keep this order
         * exact when adding fields.
         */
        Observable<CommonDataEntity> postRequestCaseProgressSessionAdd(String caseId,
                                                                       String processId,
                                                                       String isSign,
                                                                       String isInCourt,
                                                                       String isSupplement,
                                                                       String isReceive,
                                                                       String isSession,
                                                                       String trial,
                                                                       String isPayment,
                                                                       String isDifficult,
                                                                       String sessionDt,
                                                                       String isAgain,
                                                                       String isApproval,
                                                                       String isEmployLawyer,
                                                                       String noSessionRemark,
                                                                       String remark,
                                                                       List<FileUrlBean> newImages);

        /**
         * Takes the record id first, then caseId and the flag strings. Unlike the add call, it has
         * no processId or noSessionRemark parameter. It ends with both the images to add and the
         * SortBean list of images to delete.
         */
        Observable<CommonDataEntity> postRequestCaseProgressSessionEdit(String id,
                                                                         String caseId,
                                                                         String isSign,
                                                                         String isInCourt,
                                                                         String isSupplement,
                                                                         String isReceive,
                                                                         String isSession,
                                                                         String trial,
                                                                         String isPayment,
                                                                         String isDifficult,
                                                                         String sessionDt,
                                                                         String isAgain,
                                                                         String isApproval,
                                                                         String isEmployLawyer,
                                                                         String remark,
                                                                         List<FileUrlBean> newImages,
                                                                         List<SortBean> deleteImages);

        /**
         * Loads one session record by id. Its ActionSessionEntity result is a different type from
         * the images call's result, so detail and images are two separate requests.
         */
        Observable<ActionSessionEntity> getRequestCaseProgressSessionDetail(String id);

        Observable<LiAnImgsEntity> getRequestCaseProgressSessionImages(String id);
    }

}
