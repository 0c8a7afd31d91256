/*
 * Response for an appeal detail request: resultCode and resultMsg beside one DataBean that holds
 * two dates, an express number, a remark and a canEdit flag, all read through getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 上诉详情响应
 */
public class AppealEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both dates arrive as Strings, and no date type is parsed here.
         */
        private String executeDt;
        private String expressDt;
        private String expressNo;
        private String remark;
        private boolean canEdit;

        public String getExecuteDt() {
            return executeDt;
        }

        public String getExpressDt() {
            return expressDt;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
