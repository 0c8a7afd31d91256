/*
 * Response whose data is the agreement content as a single String, null if the response omits it.
 * resultCode reads 0 when unset.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 委托协议内容响应
 */
public class TrustAgreementEntity {
    private int resultCode;
    private String resultMsg;
    private String data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getData() {
        return data;
    }
}
