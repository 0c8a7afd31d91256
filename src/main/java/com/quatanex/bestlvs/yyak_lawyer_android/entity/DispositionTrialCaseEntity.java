/*
 * Trial process of one case: a single DataBean with a processId and four TrialBean lists, one per
 * trial level. Unlike the other responses here, TrialBean has a setter for every field, so records
 * can be created or changed in code. DispositionTrialCaseItemEntity keeps lists of this TrialBean
 * and scans their type and name.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 审判流程响应，按审级分组
 */
public class DispositionTrialCaseEntity {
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
         * Null in any of these lists means no records were given for that level, so code building
         * rows per level must check each one.
         */
        private List<TrialBean> backRetrialList;
        private List<TrialBean> firstTrialList;
        private String processId;
        private List<TrialBean> retrialList;
        private List<TrialBean> secondTrialList;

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

        public static class TrialBean {
            /**
             * date is plain text; setDate stores it unchanged, with no format check.
             */
            private String date;
            private String id;
            private String name;
            private String processId;
            private String trial;
            /**
             * type and name are the fields DispositionTrialCaseItemEntity matches, exactly and
             * case-sensitively: type "filing" with name "立案" counts as a filing, and any record
             * with type "appeal" counts as an appeal.
             */
            private String type;
            private boolean canEdit;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProcessId() {
                return processId;
            }

            public void setProcessId(String processId) {
                this.processId = processId;
            }

            public String getTrial() {
                return trial;
            }

            public void setTrial(String trial) {
                this.trial = trial;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean isCanEdit() {
                return canEdit;
            }

            /**
             * canEdit stays false until this is called.
             */
            public void setCanEdit(boolean canEdit) {
                this.canEdit = canEdit;
            }
        }
    }
}
