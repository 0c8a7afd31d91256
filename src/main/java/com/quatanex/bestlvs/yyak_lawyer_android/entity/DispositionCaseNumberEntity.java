/*
 * Counts of cases per stage, each held as a string rather than a number, so callers must parse
 * them and handle null when a count is missing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 处置案件各阶段数量响应
 */
public class DispositionCaseNumberEntity {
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
         * Five separate counters with no total field; a total is the sum of the five parsed
         * values, so "1", "2", "0", "3" and "4" give 10.
         */
        private String noClosedCnt;
        private String noExecuteCnt;
        private String noFilingCnt;
        private String noSentenceCnt;
        private String noSessionCnt;

        public String getNoClosedCnt() {
            return noClosedCnt;
        }

        public String getNoExecuteCnt() {
            return noExecuteCnt;
        }

        public String getNoFilingCnt() {
            return noFilingCnt;
        }

        public String getNoSentenceCnt() {
            return noSentenceCnt;
        }

        public String getNoSessionCnt() {
            return noSessionCnt;
        }
    }
}
