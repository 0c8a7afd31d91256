/*
 * Response for a page of commission applications. DataBean gives the page count, total, total
 * amount and records. Each RecordsBean holds the payee account and bank, a status, dates, the
 * invoice type, a reject reason, a detailList of cases and attached files. RecordsBean and
 * DetailListBean implement Serializable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 佣金申请分页列表响应
 */
public class CommissionListEntity {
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
         * pages is an int while total is a String, so both forms appear in one page object.
         */
        private int pages;
        private List<RecordsBean> records;
        private String total;
        /**
         * A String at page level, while each record's totalAmount is a double.
         */
        private String totalAmount;

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public String getTotal() {
            return total;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public static class RecordsBean implements Serializable {
            private String account;
            private String accountNumber;
            private String applyDt;
            private String applyStatus;
            private String commissionCode;
            private String depositBank;
            private List<DetailListBean> detailList;
            /**
             * A single file object, beside filesList, which holds a list of the same type.
             */
            private FileUrlSortBean expressFile;
            private List<FileUrlSortBean> filesList;
            /**
             * invoiceType and invoiceTypeName are separate Strings, so one can be compared and the
             * other shown.
             */
            private String invoiceType;
            private String invoiceTypeName;
            private String paymentDt;
            private String rejectReason;
            /**
             * A primitive double, so it is never null and reads 0.0 when unset. It is binary
             * floating point, so 0.1 + 0.2 gives 0.30000000000000004, and sums over many records
             * can drift in the last digits.
             */
            private double totalAmount;
            /**
             * A boolean here, while the case beans of the contract entity keep confirmFlg as a
             * String.
             */
            private boolean confirmFlg;
            private boolean haveInvoiceInfo;

            public String getAccount() {
                return account;
            }

            public String getAccountNumber() {
                return accountNumber;
            }

            public String getApplyDt() {
                return applyDt;
            }

            public String getApplyStatus() {
                return applyStatus;
            }

            public String getCommissionCode() {
                return commissionCode;
            }

            public String getDepositBank() {
                return depositBank;
            }

            public List<DetailListBean> getDetailList() {
                return detailList;
            }

            public FileUrlSortBean getExpressFile() {
                return expressFile;
            }

            public List<FileUrlSortBean> getFilesList() {
                return filesList;
            }

            public String getInvoiceType() {
                return invoiceType;
            }

            public String getInvoiceTypeName() {
                return invoiceTypeName;
            }

            public String getPaymentDt() {
                return paymentDt;
            }

            public String getRejectReason() {
                return rejectReason;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public boolean isConfirmFlg() {
                return confirmFlg;
            }

            public boolean isHaveInvoiceInfo() {
                return haveInvoiceInfo;
            }

            public static class DetailListBean implements Serializable {
                /**
                 * The case total is a String, not a number, so it needs parsing before any
                 * arithmetic.
                 */
                private String applyAmountTotal;
                private String caseName;
                private String caseNo;
                private String caseId;

                public String getApplyAmountTotal() {
                    return applyAmountTotal;
                }

                public String getCaseName() {
                    return caseName;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseId() {
                    return caseId;
                }
            }
        }
    }
}
