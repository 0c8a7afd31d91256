/*
 * Lists the user's case packages page by page and cancels applications in bulk, both through
 * RxJava Observables, while the view supplies the paging values, the apply type and the selected
 * package's id and number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.List;

public interface InTheClaimCasePackageTwoContract {

    /**
     * The paging arguments current and size are passed as strings, and the batch cancel takes all
     * of its ids in one string.
     */
    interface InTheClaimCasePackageTwoModel extends IModel{

        Observable<CasePackageEntity> postRequestShowMyCasePackageClaiming(String current, String size);

        //批量取消报名
        Observable<CommonNoDataEntity> postRequestCancelApplyForCasePackage(String ids, String typeFrom, String applyType);

    }

    interface InTheClaimCasePackageTwoView extends IView{

        String getCurrent();

        String getSize();

        String getApplyType();

        void onCancelApplyForCasePackageSuccess();

        void onSuccess(List<CasePackageEntity.DataBean.RecordsBean> data);

        void onError(String msg);

        String getCasePackageId();

        String getCasePackageNo();
    }

}
