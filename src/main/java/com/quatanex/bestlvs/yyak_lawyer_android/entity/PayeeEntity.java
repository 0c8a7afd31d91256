/*
 * Holds the response that lists payees: a result code, a message and Serializable DataBean rows
 * with an account name, account number, deposit bank and payee id. The account, number and bank
 * have setters, so a row can be edited in place, while payeeId can only be read.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收款人列表响应
 */
public class PayeeEntity {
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

    /**
     * Serializable, so a row can be passed between components that need Java serialization. All
     * four fields are strings.
     */
    public static class DataBean implements Serializable {
        private String account;
        private String accountNumber;
        private String depositBank;
        private String payeeId;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public String getDepositBank() {
            return depositBank;
        }

        public void setDepositBank(String depositBank) {
            this.depositBank = depositBank;
        }

        public String getPayeeId() {
            return payeeId;
        }
    }
}
