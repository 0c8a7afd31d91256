/*
 * Holds the result code, message and one DataBean for a commission application detail. The getters
 * return only what was filled in, with no checks, so an absent data object or list reads as null
 * and resultCode reads as 0.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 佣金申请详情响应
 */
public class CommissionNewDetailEntity {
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
         * The element type is reused from CommissionContractListEntity, so any change to that
         * class also changes what each entry here carries.
         */
        private List<CommissionContractListEntity.DataBean> detailList;
        /**
         * This is a single file object, while filesList holds many; both use FileUrlSortBean.
         */
        private FileUrlSortBean expressFile;
        private List<FileUrlSortBean> filesList;
        private String invoiceType;
        private String invoiceTypeName;

        public String getAccount() {
            return account;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getDepositBank() {
            return depositBank;
        }

        public List<CommissionContractListEntity.DataBean> getDetailList() {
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
    }
}
