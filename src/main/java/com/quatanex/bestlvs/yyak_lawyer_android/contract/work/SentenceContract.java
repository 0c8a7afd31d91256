/*
 * Declares the contracts for the screen that records or edits a sentence stage of a case. The view
 * exposes every form field as a string, plus lists of images to add and to remove. The model sends
 * these as add or edit requests and also serves lookup lists, region and jurisdiction data, a
 * saved sentence detail and its images, each as an RxJava Observable. Results return through the
 * matching view callbacks, and onError carries a message when a request fails.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SentenceDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface SentenceContract {

    interface SentenceModel extends IModel{

        /**
         * Creates a sentence record tied to caseId and processId. Parameters run in alphabetical
         * order by name, unlike the view getters, so wire each argument by name. Only newly added
         * images are sent, and there is no list of deleted ones.
         */
        Observable<CommonDataEntity> postRequestCaseProgressSentenceAdd(String appealEndDt,
                                                                        String brokenAmount,
                                                                        String caseId,
                                                                        String caseNumber,
                                                                        String cityCode,
                                                                        String courtLevel,
                                                                        String districtCode,
                                                                        String firstComReason,
                                                                        String isAppeal,
                                                                        String isRetrial,
                                                                        String lawyerFeeReason,
                                                                        String processId,
                                                                        String provinceCode,
                                                                        String refereeResult,
                                                                        String refereeSupPenalty,
                                                                        String refereeSupRent,
                                                                        String remark,
                                                                        String sentenceDt,
                                                                        String sentenceResult,
                                                                        String serviceReason,
                                                                        String situation,
                                                                        String supDifPrice,
                                                                        String supFirstCom,
                                                                        String supLawyerFee,
                                                                        String supLeaseRelation,
                                                                        String supService,
                                                                        String trial,
                                                                        List<FileUrlBean> newImages);

        /**
         * Fetches entries under parentCode. The DataBean of the result is the type that
         * onPCLSuccess takes.
         */
        Observable<PCLEntity> postRequestPCDList(String parentCode);

        /**
         * Looks up jurisdiction entries for a city code. The DataBean list of the entity matches
         * what onGXSuccess takes.
         */
        Observable<GuanXiaDiEntity> postRequestJurisdictionList(String cityCode);

        /**
         * Six parameterless lookups share RefereeAndSentenceEntity as their result type.
         * onSentenceSuccess and onRefereeSuccess take a type string alongside the list, so a
         * single callback can receive lists from more than one of these lookups and be told which
         * one by that string.
         */
        Observable<RefereeAndSentenceEntity> getSentenceResult();

        Observable<RefereeAndSentenceEntity> getOneResult();

        Observable<RefereeAndSentenceEntity> getTwoResult();

        Observable<RefereeAndSentenceEntity> getRequestRefereeResult();

        Observable<RefereeAndSentenceEntity> getOneRule();

        Observable<RefereeAndSentenceEntity> getTwoRule();

        /**
         * Loads a saved sentence by id. Its DataBean is the type that onDetailSuccess takes.
         */
        Observable<SentenceDetailEntity> getRequestCaseProgressSentenceDetail(String sentenceId);

        /**
         * Updates an existing sentence identified by sentenceId instead of caseId and processId.
         * It takes courtCode where the add request takes courtLevel, and it also accepts delImages
         * for removed pictures. Parameters are again alphabetical by name, and the view exposes
         * getCourtLevel but no court-code getter.
         */
        Observable<CommonDataEntity> postRequestCaseProgressSentenceEdit(String appealEndDt,
                                                                         String brokenAmount,
                                                                         String caseNumber,
                                                                         String cityCode,
                                                                         String courtCode,
                                                                         String districtCode,
                                                                         String firstComReason,
                                                                         String isAppeal,
                                                                         String isRetrial,
                                                                         String lawyerFeeReason,
                                                                         String provinceCode,
                                                                         String refereeResult,
                                                                         String refereeSupPenalty,
                                                                         String refereeSupRent,
                                                                         String remark,
                                                                         String sentenceDt,
                                                                         String sentenceId,
                                                                         String sentenceResult,
                                                                         String serviceReason,
                                                                         String situation,
                                                                         String supDifPrice,
                                                                         String supFirstCom,
                                                                         String supLawyerFee,
                                                                         String supLeaseRelation,
                                                                         String supService,
                                                                         String trial,
                                                                         List<FileUrlBean> newImages,
                                                                         List<SortBean> delImages);

        /**
         * Fetches the images stored for one sentence. The DataBean of the result is what
         * onSentenceImgSuccess takes.
         */
        Observable<LiAnImgsEntity> getRequestCaseProgressSentenceImages(String sentenceId);
    }

    /**
     * The getters return raw form state as strings, plus two image lists. Nothing here types or
     * validates the values, so any checking must happen where they are read.
     */
    interface SentenceView extends IView{

        String getCaseId();

        String getProcessId();

        String getCaseNumber();

        String getCourtLevel();

        String getCityCode();

        String getDistrictCode();

        String getProvinceCode();

        String getSituation();

        String getIsRetrial();

        String getTrial();

        String getIsAppeal();

        String getServiceReason();

        String getFirstComReason();

        String getLawyerFeeReason();

        String getBrokenAmount();

        String getSentenceDt();

        String getAppealEndDt();

        String getSentenceResult();

        String getRefereeSupPenalty();

        String getRefereeSupRent();
        /**裁判结果*/
        String getRefereeResult();
        /**支持解除租赁关系*/
        String getSupLeaseRelation();
        /**是否支持车辆折旧费或者车辆租金*/
        String getSupDifPrice();
        /**是否支持一审阶段产生的诉讼费*/
        String getSupFirstCom();

        String getSupLawyerFee();

        String getSupService();

        String getSentenceId();

        /**
         * Removed images are SortBean entries and added ones are FileUrlBean entries, matching the
         * two list parameters of the edit request.
         */
        List<SortBean> getDelImages();

        List<FileUrlBean> getNewImages();

        String getRemark();

        /**
         * Takes a string message for a failed request.
         */
        void onError(String data);

        void onSubmitSuccess();

        void onPCLSuccess(PCLEntity.DataBean msg);

        void onGXSuccess(List<GuanXiaDiEntity.DataBean> msg);

        /**
         * Both list callbacks carry a type string beside the data. The interface does not fix its
         * values, so the sender and the view must agree on them.
         */
        void onSentenceSuccess(List<RefereeAndSentenceEntity.DataBean> data,String type);

        void onRefereeSuccess(List<RefereeAndSentenceEntity.DataBean> data,String type);

        void onDetailSuccess(SentenceDetailEntity.DataBean data);

        void onChangeSuccess();

        void onSentenceImgSuccess(LiAnImgsEntity.DataBean data);
    }

}
