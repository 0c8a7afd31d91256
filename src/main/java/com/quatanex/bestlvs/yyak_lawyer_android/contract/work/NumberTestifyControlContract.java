/*
 * Serves a contract list screen: two list calls filtered by a status string, a download list
 * filtered by a condition string, and a detail lookup and file download, both keyed by
 * getContractId.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ControlDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public interface NumberTestifyControlContract {

    interface NumberTestifyControlModel extends IModel {
        Observable<ContractListEntity> postRequestGetListByUser(String status);

        /**
         * Returns the same entity type as postRequestGetListByUser, so the view needs the separate
         * onWaitSignSuccess to keep the two lists apart.
         */
        Observable<ContractListEntity> postWaitSignListByUser(String status);

        Observable<DownloadListEntity> getDownLoadContractList(String condition);

        //合同详情
        Observable<ControlDetailEntity> getRequestContractDetail(String contractId);

        /**
         * 合同下载
         *
         * @param contractId 合同Id
         * @return 文件流
         */
        Observable<ResponseBody> getContractDownLoad(String contractId);
    }

    interface NumberTestifyControlView extends IView {

        void onSuccess(List<ContractListEntity.DataBean> data);

        void onWaitSignSuccess(List<ContractListEntity.DataBean> data);

        void onDetailSuccess(ControlDetailEntity.DataBean data);

        /**
         * Receives a File while the model's download yields a raw OkHttp ResponseBody, so the body
         * has to be written to disk in between and, per OkHttp, closed after reading.
         */
        void onContractDownLoad(File file);

        void onDownLoadContractListSuccess(DownloadListEntity data);

        String getContractId();

        void onError(String msg);
    }

}
