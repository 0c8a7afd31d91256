package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 逆地理编码结果
 */
public class HomeGpsEntity {
}
