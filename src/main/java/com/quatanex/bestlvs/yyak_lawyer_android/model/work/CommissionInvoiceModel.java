/*
 * A model for the commission invoice screen that makes no requests and holds no state; its one
 * method, onDestroy, is empty.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionInvoiceContract;

public class CommissionInvoiceModel implements CommissionInvoiceContract.CommissionInvoiceModel {


    @Override
    public void onDestroy() {

    }
}
