package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * AI 额度查询（getAiPoints）的响应
 */
public class AIPointsEntity {
}
