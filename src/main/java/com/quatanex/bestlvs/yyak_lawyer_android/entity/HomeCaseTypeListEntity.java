/*
 * Case type response: a result code and a list of code/name pairs, where each pair can be
 * rewritten through its setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件类型列表响应
 */
public class HomeCaseTypeListEntity {
    private int resultCode;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Code and name are set separately, and nothing here keeps them matched or checks either one
     * for null.
     */
    public static class DataBean {
        private String caseTypeCode;
        private String caseTypeName;

        public String getCaseTypeCode() {
            return caseTypeCode;
        }

        public void setCaseTypeCode(String caseTypeCode) {
            this.caseTypeCode = caseTypeCode;
        }

        public String getCaseTypeName() {
            return caseTypeName;
        }

        public void setCaseTypeName(String caseTypeName) {
            this.caseTypeName = caseTypeName;
        }
    }
}
