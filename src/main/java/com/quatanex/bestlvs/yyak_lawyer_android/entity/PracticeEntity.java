/*
 * Holds the practice region update response, which carries only a result code.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 修改执业地区响应
 */
public class PracticeEntity {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
