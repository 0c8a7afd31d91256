/*
 * Declares the view side of an invoice step for a commission; its model interface is empty, so
 * this contract defines no requests. Besides the invoice getters, the view exposes clickExpress,
 * hasRecord and setMIsCompile. It returns both FileUrlBean files and ImageEntity images.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import java.util.List;

public interface CommissionInvoiceContract {

    interface CommissionInvoiceView extends IView {

        int getCode();

        void clickExpress();

        String getCommissionCode();

        boolean getIsCommon();

        List<FileUrlBean> getNewFilesList();

        List<ImageEntity> getAddImages();

        String getNewExpressFile();

        List<SortBean> getDelFilesList();

        String getInvoiceType();

        void onError(String msg);

        boolean hasRecord();

        void setMIsCompile(boolean MIsCompile);
    }

    /**
     * Declares no methods, so it adds nothing beyond IModel.
     */
    interface CommissionInvoiceModel extends IModel {
    }
}
