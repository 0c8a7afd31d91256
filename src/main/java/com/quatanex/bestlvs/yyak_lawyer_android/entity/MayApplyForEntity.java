/*
 * Holds the response that lists cases eligible for a commission application: a result code, a
 * message and rows holding a case id, name and number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 可申请佣金的案件列表响应
 */
public class MayApplyForEntity {
    private int resultCode;
    private String resultMsg;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String caseId;
        private String caseName;
        private String caseNo;
        /**
         * Public, non-final field with no accessor. It starts false and is changed by direct
         * assignment.
         */
        public boolean isSelect;

        public String getCaseId() {
            return caseId;
        }

        public String getCaseName() {
            return caseName;
        }

        public String getCaseNo() {
            return caseNo;
        }
    }
}
