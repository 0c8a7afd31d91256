package com.quatanex.bestlvs.yyak_lawyer_android.map;

/**
 * 定位参数
 */
public class YcMapLocationClientOption {
}
