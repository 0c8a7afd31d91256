/*
 * Response whose data is one boolean. As a primitive, it reads false both when the server sends
 * false and when the field is missing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 案件是否有参考处置方案的响应
 */
public class ReferenceCountForCaseEntity {
    private int resultCode;
    private String resultMsg;
    private boolean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isData() {
        return data;
    }
}
