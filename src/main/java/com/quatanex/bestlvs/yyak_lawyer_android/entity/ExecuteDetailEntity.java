/*
 * Execution detail of one case: DataBean carries court, case number, dates, phase, situation and
 * remark as strings, plus two string lists and an edit flag. Nothing is parsed or checked; missing
 * strings and lists read as null, and canEdit reads as false.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 执行详情响应
 */
public class ExecuteDetailEntity {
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
        private String applyPenalty;
        private String applyRent;
        private String caseNumber;
        private String court;
        private String executeDt;
        private String executePhase;
        /**
         * heightLimit and indictees are lists of plain strings with no link between their
         * positions, so index i in one says nothing about index i in the other.
         */
        private List<String> heightLimit;
        private List<String> indictees;
        private String remark;
        private String sealDt;
        private String situation;
        /**
         * Defaults to false, so a detail without the flag reads as read-only to isCanEdit callers.
         */
        private boolean canEdit;

        public String getApplyPenalty() {
            return applyPenalty;
        }

        public String getApplyRent() {
            return applyRent;
        }

        public String getCaseNumber() {
            return caseNumber;
        }

        public String getCourt() {
            return court;
        }

        public String getExecuteDt() {
            return executeDt;
        }

        public String getExecutePhase() {
            return executePhase;
        }

        public List<String> getHeightLimit() {
            return heightLimit;
        }

        public List<String> getIndictees() {
            return indictees;
        }

        public String getRemark() {
            return remark;
        }

        public String getSealDt() {
            return sealDt;
        }

        public String getSituation() {
            return situation;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
