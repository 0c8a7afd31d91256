/*
 * Groups one case's fee list with its payment target code, deadline and remark. The constructor
 * sets these five private fields and they have plain accessors. caseName, caseNo and isShow are
 * public and are only set by direct assignment. toString prints every field except isShow.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

public class CustomDetailListBean
{
    private String caseId;
    private List<PayTypeBean> feeDetailList;
    private String paymentObjCd;
    private String paymentDeadline;
    private String remark;

    public String caseName;

    public String caseNo;

   /**
    * Defaults to false, is left out of toString, and no code here reads it.
    */
   public boolean isShow;

    /**
     * Stores the list reference it is given, so later changes to that list show up here. caseName
     * and caseNo stay null until they are assigned directly.
     */
    public CustomDetailListBean(String caseId, List<PayTypeBean> feeDetailList, String paymentObjCd, String paymentDeadline, String remark)
    {
        this.caseId = caseId;
        this.feeDetailList = feeDetailList;
        this.paymentObjCd = paymentObjCd;
        this.paymentDeadline = paymentDeadline;
        this.remark = remark;

    }

    public String getCaseId()
    {
        return caseId;
    }

    public void setCaseId(String caseId)
    {
        this.caseId = caseId;
    }

    public List<PayTypeBean> getFeeDetailList()
    {
        return feeDetailList;
    }

    public void setFeeDetailList(List<PayTypeBean> feeDetailList)
    {
        this.feeDetailList = feeDetailList;
    }

    public String getPaymentObjCd()
    {
        return paymentObjCd;
    }

    public void setPaymentObjCd(String paymentObjCd)
    {
        this.paymentObjCd = paymentObjCd;
    }

    public String getPaymentDeadline()
    {
        return paymentDeadline;
    }

    public void setPaymentDeadline(String paymentDeadline)
    {
        this.paymentDeadline = paymentDeadline;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    @Override
    public String toString()
    {
        // The fee list is printed through the list's own toString, which calls toString on each
        // PayTypeBean.
        return "CustomDetailListBean{" +
                "caseId='" + caseId + '\'' +
                ", feeDetailList=" + feeDetailList +
                ", paymentObjCd='" + paymentObjCd + '\'' +
                ", paymentDeadline='" + paymentDeadline + '\'' +
                ", remark='" + remark + '\'' +
                ", caseName='" + caseName + '\'' +
                ", caseNo='" + caseNo + '\'' +
                '}';
    }
}
