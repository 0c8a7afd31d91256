/*
 * Carries a chosen bank account's holder, bank and number. The constructor takes accountNumber
 * before depositBank, which is not the field order, so callers must pass the arguments in that
 * order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 添加申请款 选择银行卡事件
 */

public class AddPayeeEvent {

    public String account;
    public String depositBank;
    public String accountNumber;


    public AddPayeeEvent(String account, String accountNumber, String depositBank) {
        this.account = account;
        this.accountNumber = accountNumber;
        this.depositBank = depositBank;
    }
}
