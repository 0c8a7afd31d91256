package com.quatanex.bestlvs.yyak_lawyer_android;

/**
 * Build constants of the app. VERSION_UPDATE_TITLE[i] and VERSION_UPDATE_CONTENT[i] are the
 * title and notes of one release, newest first; both arrays have the same length.
 */
public final class BuildConfig {
    public static final String[] VERSION_UPDATE_TITLE = {
            "版本号:2.0.4 \n更新日期 2026-06-12",
    };
    public static final String[] VERSION_UPDATE_CONTENT = {
            "· 验证码输入方式变更\n· 佣金管理详情增加非保险公司的回款计算明细的显示",
    };
}
