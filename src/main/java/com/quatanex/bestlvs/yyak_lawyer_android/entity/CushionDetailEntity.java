/*
 * Detail of an expense advance application: one DataBean with account fields, a deadline, a
 * rejection reason and a remark, plus two nested lists. detailList groups fees by case, with each
 * DetailListBean owning its own feeDetailList, so reading every fee means walking cases and then
 * fee entries. All leaf values are strings, and any list that was not filled reads as null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 费用垫付申请详情响应
 */
public class CushionDetailEntity {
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
        private String account;
        private String accountNumber;
        private String depositBank;
        /**
         * This DetailListBean is nested here and is a different type from entity.DetailListBean,
         * which has only caseId and remark setters; imports must name the right one.
         */
        private List<DetailListBean> detailList;
        private List<FilesListBean> filesList;
        private String paymentDeadline;
        private String paymentObj;
        private String paymentObjCd;
        private String rejectReason;
        private String remark;

        public String getAccount() {
            return account;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getDepositBank() {
            return depositBank;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public List<FilesListBean> getFilesList() {
            return filesList;
        }

        public String getPaymentDeadline() {
            return paymentDeadline;
        }

        public String getPaymentObj() {
            return paymentObj;
        }

        public String getPaymentObjCd() {
            return paymentObjCd;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public String getRemark() {
            return remark;
        }

        public static class DetailListBean {
            private String caseId;
            private String caseName;
            private String caseNo;
            /**
             * Null when a case came with no fee entries, so code iterating over it must check for
             * null first.
             */
            private List<FeeDetailListBean> feeDetailList;

            public String getCaseId() {
                return caseId;
            }

            public String getCaseName() {
                return caseName;
            }

            public String getCaseNo() {
                return caseNo;
            }

            public List<FeeDetailListBean> getFeeDetailList() {
                return feeDetailList;
            }

            public static class FeeDetailListBean {
                /**
                 * amount is a string, so sums need parsing first: for fees "100.50" and "20", a
                 * BigDecimal sum gives 120.50, while joining the strings gives "100.5020".
                 */
                private String amount;
                private String costType;
                private String costTypeName;
                private String voucher;

                public String getAmount() {
                    return amount;
                }

                public String getCostType() {
                    return costType;
                }

                public String getCostTypeName() {
                    return costTypeName;
                }

                public String getVoucher() {
                    return voucher;
                }
            }
        }

        /**
         * Has the same two fields as FileUrlSortBean but is a separate type that does not
         * implement Serializable, so it cannot be passed where that class is expected.
         */
        public static class FilesListBean {
            private String fileUrl;
            private String sort;

            public String getFileUrl() {
                return fileUrl;
            }

            public String getSort() {
                return sort;
            }
        }
    }
}
