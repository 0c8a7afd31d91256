/*
 * Passes an invoice model and view to the base presenter and defines no requests of its own.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionInvoiceContract;

public class CommissionInvoicePresenter extends BasePresenter<CommissionInvoiceContract.CommissionInvoiceModel, CommissionInvoiceContract.CommissionInvoiceView> {
    public CommissionInvoicePresenter(CommissionInvoiceContract.CommissionInvoiceModel commissionInvoiceModel, CommissionInvoiceContract.CommissionInvoiceView commissionInvoiceView) {
        super(commissionInvoiceModel, commissionInvoiceView);
    }
}
