/*
 * Four private fields with no constructor or accessors, so nothing here sets or reads them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

public class CostDetailBean {

    private String caseId;
    private String paymentObjCd;
    private String paymentDeadline;
    private List<PayTypeBean> feeDetailList;

}
