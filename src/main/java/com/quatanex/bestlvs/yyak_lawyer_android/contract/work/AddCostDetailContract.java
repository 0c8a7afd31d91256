/*
 * Declares the view and model sides for applying for or editing a cost entry keyed by a cushion
 * code. The entry carries detail lines, attached files and payee account fields. The apply and
 * edit calls take the same fields, and edit additionally takes a list of files to delete. Two
 * lookups return the entities whose DataBean lists match the parameter types of
 * onPaymentObjSuccess and onCushionPaySuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomDetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface AddCostDetailContract {

    interface AddCostDetailView extends IView {

        String getCushionCode();

        List<CustomDetailListBean> getDetailList();

        List<FileUrlBean> getNewFilesList();

        /**
         * Typed boolean, unlike the account fields. Its type matches the isCommon parameter of
         * both apply and edit.
         */
        boolean getIsCommon();

        String getAccount();

        String getAccountNumber();

        String getDepositBank();

        String getRemark();

        /**
         * Files to delete, as SortBean entries. Only the edit call has a matching parameter.
         */
        List<SortBean> getDelFilesList();

        void onError(String msg);

        void onSubmitSuccess();

        void onDetailSuccess(CushionDetailEntity.DataBean data);

        void onPaymentObjSuccess(List<RefereeAndSentenceEntity.DataBean> data);

        void onCushionPaySuccess(List<PayeeEntity.DataBean> data);
    }

    interface AddCostDetailModel extends IModel {

        /**
         * The parameter order differs from the view's getter order. isCommon comes after the file
         * list and is followed by account, accountNumber and depositBank, so map the arguments by
         * name, not by position.
         */
        Observable<CommonDataEntity> postRequestApply(String cushionCode,
                                                      List<CustomDetailListBean> detailList,
                                                      List<FileUrlBean> newFilesList,
                                                      boolean isCommon,
                                                      String account,
                                                      String accountNumber,
                                                      String depositBank);

        /**
         * Same as apply, with delFilesList inserted right after newFilesList. It takes no id other
         * than cushionCode.
         */
        Observable<CommonDataEntity> postRequestCushionEdit( String cushionCode,
                                                            List<CustomDetailListBean> detailList,
                                                            List<FileUrlBean> newFilesList,
                                                            List<SortBean> delFilesList,
                                                            boolean isCommon,
                                                            String account,
                                                            String accountNumber,
                                                            String depositBank);

        /**
         * Loads detail by a code string. The DataBean type of its result matches onDetailSuccess.
         */
        Observable<CushionDetailEntity> getRequestCushionDetail(String code);

        Observable<RefereeAndSentenceEntity> getRequestPaymentObj();

        /**
         * Takes no parameters. The same call, returning PayeeEntity, also appears in
         * ChangeInvoiceContract and CommissionAccountContract.
         */
        Observable<PayeeEntity> postRequestCushionPayeeGetList();
    }
}
