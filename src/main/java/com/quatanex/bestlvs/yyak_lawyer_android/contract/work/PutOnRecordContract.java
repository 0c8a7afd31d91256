/*
 * Drives a case-filing form: the model loads jurisdiction and region lists by code, adds or edits
 * a filing, and reads back an existing filing's detail and images. The view exposes every form
 * value through a getter and gets each result on its own callback. Add and edit differ in their
 * argument lists, so each must be built separately from the getters. Images to attach travel as
 * FileUrlBean lists and images to remove as SortBean lists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface PutOnRecordContract {

    /**
     * Add and edit both start with int code and then mostly follow alphabetical parameter order,
     * but differ: add puts trial second and also takes et and processId, while edit puts filingId
     * second, drops trial, et and processId, appends type after submitDt, and ends with a
     * deleteImages list after newImages. These are all Strings passed by position, so a wrong
     * order still compiles; match each argument to its parameter name.
     */
    interface PutOnRecordModel extends IModel {
        //获取管辖地列表
        Observable<GuanXiaDiEntity> postRequestJurisdictionList(String codeF);

        //获取省市区列表
        Observable<PCLEntity> postRequestPCDList(String code);

        //新增立案
        Observable<CommonDataEntity> postRequestCaseProgressFilingAdd(//获取 类型
                                                                      int code,

                                                                      //主审法官
                                                                      String trial,

                                                                      //刑事要求-上诉刑期
                                                                      String appealPenalty,

                                                                      //民事要求 刑事要求-上诉租金

                                                                      String appealRent,

                                                                      //案件id
                                                                      String caseId,

                                                                      //获取 CityCode
                                                                      String cityCode,

                                                                      //法院
                                                                      String court,

                                                                      //获取 districtCode
                                                                      String districtCode,

                                                                      String et,

                                                                      //快递号
                                                                      String expressNo,

                                                                      //代理人
                                                                      String lawAgent_code,

                                                                      //被告
                                                                      String lawDefendant,

                                                                      //第三人
                                                                      String lawThird,

                                                                      //案号
                                                                      String no,

                                                                      String processId,

                                                                      //获取 provinceCode
                                                                      String provinceCode,

                                                                      //备注
                                                                      String remark,

                                                                      //刑事要求-申请再审
                                                                      String retrialApplyDt,

                                                                      //递交日期
                                                                      String submitDt,

                                                                      List<FileUrlBean> newImages);

        //编辑立案
        Observable<CommonDataEntity> postRequestCaseProgressFilingEntity(int code,
                                                                         //立案id
                                                                         String filingId,

                                                                         //刑事要求-上诉刑期
                                                                         String appealPenalty,

                                                                         //刑事要求-上诉租金
                                                                         String appealRent,

                                                                         //案件id
                                                                         String caseId,

                                                                         //获取 CityCode
                                                                         String cityCode,

                                                                         //法院
                                                                         String court,

                                                                         //获取 districtCode
                                                                         String districtCode,

                                                                         //快递号
                                                                         String expressNo,

                                                                         //代理人
                                                                         String lawAgent_code,

                                                                         //被告
                                                                         String lawDefendant,

                                                                         //第三人
                                                                         String lawThird,

                                                                         //案号
                                                                         String no,

                                                                         //获取 provinceCode
                                                                         String provinceCode,

                                                                         //备注
                                                                         String remark,

                                                                         //刑事要求-申请再审
                                                                         String retrialApplyDt,

                                                                         //递交日期
                                                                         String submitDt,

                                                                         //　主审法官
                                                                         String type,

                                                                         List<FileUrlBean> newImages,

                                                                         //删除照片
                                                                         List<SortBean> deleteImages);

        //案件立案 详情
        Observable<LiAnDetailEntity> getRequestCaseProgressFilingDetail(String filingId);

        //案件立案 图片
        Observable<LiAnImgsEntity> getRequestCaseProgressFilingImages(String filingId);
    }

    /**
     * Each String getter shares its name with a parameter of the add call, except getFilingId,
     * which matches only edit and the detail and image requests; edit's type parameter has no
     * getter of the same name.
     */
    interface PutOnRecordView extends IView {

        String getFilingId();


        String getAppealPenalty();

        String getAppealRent();

        String getCaseId();

        /**
         * The city, district and province codes are not adjacent in the calls: they sit in
         * alphabetical slots, cityCode before court, districtCode after it, and provinceCode after
         * processId in add or after no in edit.
         */
        String getCityCode();

        String getCourt();

        String getDistrictCode();


        /**
         * Used only by the add call; edit takes no et value.
         */
        String getEt();

        String getExpressNo();

        String getLawAgent_code();


        String getLawDefendant();

        String getLawThird();

        String getNo();

        String getProvinceCode();

        /**
         * Like getEt, matched only by the add call's processId parameter.
         */
        String getProcessId();

        String getRemark();

        String getRetrialApplyDt();

        String getSubmitDt();

        /**
         * Second argument of the add call, right after code; edit has no trial parameter.
         */
        String getTrial();

        /**
         * Goes to both add and edit as their newImages list.
         */
        List<FileUrlBean> getNewImages();

        /**
         * Only edit takes a deletion list, as its last argument.
         */
        List<SortBean> getDeleteImages();

        /**
         * The only int getter; code is the first argument of both add and edit.
         */
        int getCode();

        /**
         * Add and edit return the same CommonDataEntity type, so only which callback fires, this
         * one or onChangeSuccess, tells the view which kind of submit ended.
         */
        void onSubmitSuccess();

        void onChangeSuccess();

        /**
         * Receives the GuanXiaDiEntity beans as a list, while onPCLSuccess receives a single
         * PCLEntity bean.
         */
        void onSuccess(List<GuanXiaDiEntity.DataBean> data);

        /**
         * The view has no other error callback, so failures of the six requests cannot be told
         * apart by callback.
         */
        void onError(String msg);

        /**
         * This and onFilingImgSuccess get single unwrapped beans from the detail and image
         * requests keyed by the filing id.
         */
        void onFilingSuccess(LiAnDetailEntity.DataBean data);

        void onFilingImgSuccess(LiAnImgsEntity.DataBean data);

        void onPCLSuccess(PCLEntity.DataBean data);
    }

}
