/*
 * Carries the reply for one case's details: a result code, message and status around a DataBean
 * with many case, application, signing and package fields. Each field has a plain getter and
 * setter with no checks, conversions or links between fields. Dates, statuses and codes are kept
 * as strings with no parsing here. Fields typed Object or List<?> take whatever value is assigned,
 * so readers must check the runtime type themselves.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

public class CaseDetailEntity
{
    private int resultCode;
    private String resultMsg;
    private String status;
    /**
     * Public as well as having accessors, so callers may read or replace it directly; it is null
     * until set.
     */
    public DataBean data;

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public String getResultMsg()
    {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg)
    {
        this.resultMsg = resultMsg;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    /**
     * A flat value holder. Fields that look paired, such as attention and attentionNum or caseType
     * and caseType1, are stored separately and nothing here keeps them in step.
     */
    public static class DataBean
    {
        private String attention ;

        private String userCertified ;

        /**
         * Independent of userCertified; neither setter touches the other field.
         */
        private String userCertified1 ;
        //关注数
        private int attentionNum;

        private String caseId;
        private String caseNo;
        private String caseName;
        /**
         * Kept as a double, so sums or comparisons of amounts can show binary rounding.
         */
        private double amount;
        private String caseType;

        /**
         * Reads applyStaus, which is declared further down; Java allows a method to use a field
         * declared later.
         */
        public String getApplyStaus() {
            return applyStaus;
        }

        public void setApplyStaus(String applyStaus) {
            this.applyStaus = applyStaus;
        }

        public String getDisposalStage() {
            return disposalStage;
        }

        public void setDisposalStage(String disposalStage) {
            this.disposalStage = disposalStage;
        }

        /**
         * Declared after its accessors; where it is declared has no effect on behavior.
         */
        private String disposalStage;
        private String applyStaus;
        private String userId;
        private String releaseDt;
        private int previewTimes;
        /**
         * Held as one String with no splitting or parsing in this class.
         */
        private String jurisdictionList;
        private String preStDt;
        private String preEdDt;
        private String caseSituation;
        /**
         * A separate field from applyStaus; setting one leaves the other unchanged.
         */
        private String myApplyStaus;
        private String caseApplyTime;
        /**
         * Typed Object, so any value can be stored; cast only after an instanceof check.
         */
        private Object isActive;
        private String proxyMode;
        /**
         * Primitive booleans default to false when never set; their accessors are named
         * isIsIncludePackage and isIsApplyPackage.
         */
        private boolean isIncludePackage;
        private boolean isApplyPackage;
        private Object casePackageId;
        private String catalogueImgUrl;
        private String catalogueWordUrl;
        private Object casePackageNo;
        /**
         * The wildcard lets any element type be stored, but callers can only read elements as
         * Object and cannot add anything except null.
         */
        private List<?> leaveMessageList;

        /**
         * Accessors for item1, which is declared just below them.
         */
        public String getItem1() {
            return item1;
        }

        public void setItem1(String item1) {
            this.item1 = item1;
        }

        private String item1;
        private String caseType1;
        private String signStatus;
        /**
         * Like the other date fields here, kept as a raw string with no format check.
         */
        private String preOutDt;
        private String finalPreEdDt;
        private String contractCode;

        private String signStatusName;
        private String legalName;

        public String getUserCertified() {
            return userCertified;
        }

        public void setUserCertified(String userCertified) {
            this.userCertified = userCertified;
        }

        public String getUserCertified1() {
            return userCertified1;
        }

        public void setUserCertified1(String userCertified1) {
            this.userCertified1 = userCertified1;
        }



        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public int getAttentionNum() {
            return attentionNum;
        }

        public void setAttentionNum(int attentionNum) {
            this.attentionNum = attentionNum;
        }

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public void setCaseNo(String caseNo) {
            this.caseNo = caseNo;
        }

        public String getCaseName() {
            return caseName;
        }

        public void setCaseName(String caseName) {
            this.caseName = caseName;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCaseType() {
            return caseType;
        }

        public void setCaseType(String caseType) {
            this.caseType = caseType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getReleaseDt() {
            return releaseDt;
        }

        public void setReleaseDt(String releaseDt) {
            this.releaseDt = releaseDt;
        }

        public int getPreviewTimes() {
            return previewTimes;
        }

        public void setPreviewTimes(int previewTimes) {
            this.previewTimes = previewTimes;
        }

        public String getJurisdictionList() {
            return jurisdictionList;
        }

        public void setJurisdictionList(String jurisdictionList) {
            this.jurisdictionList = jurisdictionList;
        }

        public String getPreStDt() {
            return preStDt;
        }

        public void setPreStDt(String preStDt) {
            this.preStDt = preStDt;
        }

        public String getPreEdDt() {
            return preEdDt;
        }

        public void setPreEdDt(String preEdDt) {
            this.preEdDt = preEdDt;
        }

        public String getCaseSituation() {
            return caseSituation;
        }

        public void setCaseSituation(String caseSituation) {
            this.caseSituation = caseSituation;
        }

        public String getMyApplyStaus() {
            return myApplyStaus;
        }

        public void setMyApplyStaus(String myApplyStaus) {
            this.myApplyStaus = myApplyStaus;
        }

        public String getCaseApplyTime() {
            return caseApplyTime;
        }

        public void setCaseApplyTime(String caseApplyTime) {
            this.caseApplyTime = caseApplyTime;
        }

        /**
         * Returns the raw Object with no conversion; null when never set.
         */
        public Object getIsActive()
        {
            return isActive;
        }

        public void setIsActive(Object isActive)
        {
            this.isActive = isActive;
        }

        public String getProxyMode()
        {
            return proxyMode;
        }

        public void setProxyMode(String proxyMode)
        {
            this.proxyMode = proxyMode;
        }

        /**
         * Returns false when never set, so "not set" and "false" cannot be told apart.
         */
        public boolean isIsIncludePackage()
        {
            return isIncludePackage;
        }

        public void setIsIncludePackage(boolean isIncludePackage)
        {
            this.isIncludePackage = isIncludePackage;
        }

        public boolean isIsApplyPackage()
        {
            return isApplyPackage;
        }

        public void setIsApplyPackage(boolean isApplyPackage)
        {
            this.isApplyPackage = isApplyPackage;
        }

        /**
         * Like isActive, returned untyped; the caller decides how to read it.
         */
        public Object getCasePackageId()
        {
            return casePackageId;
        }

        public void setCasePackageId(Object casePackageId)
        {
            this.casePackageId = casePackageId;
        }

        public String getCatalogueImgUrl()
        {
            return catalogueImgUrl;
        }

        public void setCatalogueImgUrl(String catalogueImgUrl)
        {
            this.catalogueImgUrl = catalogueImgUrl;
        }

        public String getCatalogueWordUrl()
        {
            return catalogueWordUrl;
        }

        public void setCatalogueWordUrl(String catalogueWordUrl)
        {
            this.catalogueWordUrl = catalogueWordUrl;
        }

        public Object getCasePackageNo()
        {
            return casePackageNo;
        }

        public void setCasePackageNo(Object casePackageNo)
        {
            this.casePackageNo = casePackageNo;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it affect this bean; null
         * when never set.
         */
        public List<?> getLeaveMessageList()
        {
            return leaveMessageList;
        }

        public void setLeaveMessageList(List<?> leaveMessageList)
        {
            this.leaveMessageList = leaveMessageList;
        }

        /**
         * Independent of getCaseType; each reads its own field.
         */
        public String getCaseType1()
        {
            return caseType1;
        }

        public void setCaseType1(String caseType1)
        {
            this.caseType1 = caseType1;
        }

        public String getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(String signStatus) {
            this.signStatus = signStatus;
        }

        public String getPreOutDt() {
            return preOutDt;
        }

        public void setPreOutDt(String preOutDt) {
            this.preOutDt = preOutDt;
        }

        public String getFinalPreEdDt() {
            return finalPreEdDt;
        }

        public void setFinalPreEdDt(String finalPreEdDt) {
            this.finalPreEdDt = finalPreEdDt;
        }

        public String getContractCode() {
            return contractCode;
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        /**
         * Stored apart from signStatus; setting one does not update the other.
         */
        public String getSignStatusName() {
            return signStatusName;
        }

        public void setSignStatusName(String signStatusName) {
            this.signStatusName = signStatusName;
        }

        /**
         * The last field of the bean; like the rest, it is null until set.
         */
        public String getLegalName() {
            return legalName;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }



    }
}
