/*
 * Holds the AI membership response. MembershipData adds nothing to
 * AIOpenResponseEntity.AIDataBean, so its data has exactly the members of that type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * AI 会员信息响应，data 与 AIOpenResponseEntity 的 data 同形
 */
public class MembershipInfoEntity {
    private int resultCode;
    private String resultMsg;
    private MembershipData data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public MembershipData getData() {
        return data;
    }

    public static class MembershipData extends AIOpenResponseEntity.AIDataBean {
    }
}
