/*
 * Describes an execute-filing screen: the model loads two option lists and the indictees for a
 * case, reads an existing filing's detail and images, and adds or edits a filing. The view holds
 * every form field behind a getter and receives each result through its own callback, with one
 * onError for failures. Add and edit both return CommonDataEntity, and the view has a single
 * submit callback, onSubmitSuccess. Edit additionally takes the filing's id first and a list of
 * images to delete last.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ExecuteDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface ExecuteContract {

    /**
     * The add and edit calls take many positional strings in different orders: add passes
     * applyPenalty, applyRent, indictees, while edit passes applyPenalty, indictees, applyRent.
     * Swapping two String arguments still compiles, so check each slot against its parameter name
     * when changing either call.
     */
    interface ExecuteModel extends IModel {
        //执行情况列表
        Observable<RefereeAndSentenceEntity> getExecuteSituation();

        //执行阶段
        Observable<RefereeAndSentenceEntity> getExecutePhase();

        //被执行人
        Observable<RefereeAndSentenceEntity> postRequestGetIndictees(String caseId);

        //新增执行立案
        Observable<CommonDataEntity> postRequestCaseProgressExecuteAdd(String caseId,
                                                                       String caseNumber,
                                                                       String court,
                                                                       String executeDt,
                                                                       String executePhase,
                                                                       String applyPenalty,
                                                                       String applyRent,
                                                                       String[] indictees,
                                                                       String remark,
                                                                       String sealDt,
                                                                       String situation,
                                                                       String[] caseAccessoryIds,
                                                                       List<FileUrlBean> newImages);

        //编辑执行立案
        Observable<CommonDataEntity> postRequestCaseProgressExecuteEdit(String executeId,
                                                                        String caseId,
                                                                        String caseNumber,
                                                                        String court,
                                                                        String executeDt,
                                                                        String executePhase,
                                                                        String applyPenalty,
                                                                        String[] indictees,
                                                                        String applyRent,
                                                                        String remark,
                                                                        String sealDt,
                                                                        String situation,
                                                                        String[] caseAccessoryIds,
                                                                        List<FileUrlBean> newImages,
                                                                        List<SortBean> delImages);

        //执行立案 详情
        Observable<ExecuteDetailEntity> getRequestCaseProgressExecuteDetail(String executeId);

        //执行立案 图片
        Observable<LiAnImgsEntity> getRequestCaseProgressExecuteImages(String executeId);
    }

    interface ExecuteView extends IView {
        /**
         * This and the next two callbacks take the whole RefereeAndSentenceEntity, the type the
         * two list calls and the indictee call return, whereas the detail and image callbacks
         * receive unwrapped DataBean objects.
         */
        void onSituationSuccess(RefereeAndSentenceEntity data);

        void onJieDuanSuccess(RefereeAndSentenceEntity data);

        void onZhuiChaSuccess(RefereeAndSentenceEntity data);

        void onDetailSuccess(ExecuteDetailEntity.DataBean data);

        void onExecuteImgSuccess(LiAnImgsEntity.DataBean data);

        void onSubmitSuccess();

        void onError(String msg);

        String getCaseNumber();

        String getCaseId();

        /**
         * Keys the detail and image requests and comes first in the edit call; the add call takes
         * no execute id.
         */
        String getExecuteId();


        String getCourt();


        String getExecuteDt();


        String getExecutePhase();


        String getApplyPenalty();


        String getApplyRent();


        /**
         * An array, matching the String[] indictees parameter, so several indictees travel in one
         * call.
         */
        String[] getIndictees();


        String getRemark();


        String getSealDt();


        String getSituation();


        String[] getHeightLimit();


        /**
         * Both add and edit take this list of new images; only edit also takes the deletion list
         * from getDelImages.
         */
        List<FileUrlBean> getNewImages();


        List<SortBean> getDelImages();

    }

}
