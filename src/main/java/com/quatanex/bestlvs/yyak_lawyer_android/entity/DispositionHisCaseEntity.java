/*
 * History of disposition progress: a list of DataBean entries, each with a processId, a startDt
 * and four lists of trial records, one per trial level. It mirrors
 * DispositionTrialCaseEntity.DataBean plus startDt, and both DataBean and TrialBean implement
 * Serializable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 历史处置进展响应
 */
public class DispositionHisCaseEntity {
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

    public static class DataBean implements Serializable {
        private List<TrialBean> backRetrialList;
        private List<TrialBean> firstTrialList;
        /**
         * processId appears both here and on each TrialBean; nothing links the two, so their
         * values may differ.
         */
        private String processId;
        private List<TrialBean> retrialList;
        private List<TrialBean> secondTrialList;
        private String startDt;

        public List<TrialBean> getBackRetrialList() {
            return backRetrialList;
        }

        public List<TrialBean> getFirstTrialList() {
            return firstTrialList;
        }

        public String getProcessId() {
            return processId;
        }

        public List<TrialBean> getRetrialList() {
            return retrialList;
        }

        public List<TrialBean> getSecondTrialList() {
            return secondTrialList;
        }

        public String getStartDt() {
            return startDt;
        }

        /**
         * Despite having the same fields, this is a separate type from
         * DispositionTrialCaseEntity.DataBean.TrialBean. These records must be copied field by
         * field before they can go into DispositionTrialCaseItemEntity.setTrialList, which the
         * other TrialBean's setters make possible.
         */
        public static class TrialBean implements Serializable {
            private String date;
            private String id;
            private String name;
            private String processId;
            private String trial;
            private String type;
            private boolean canEdit;

            public String getDate() {
                return date;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getProcessId() {
                return processId;
            }

            public String getTrial() {
                return trial;
            }

            public String getType() {
                return type;
            }

            public boolean isCanEdit() {
                return canEdit;
            }
        }
    }
}
