package com.quatanex.bestlvs.yyak_lawyer_android.constant;

/**
 * 描述：SharedPreference保存数据的key
 */

public class SPConstant {
    /**
     * aiToken
     */
    public static final String SP_KEY_AI_TOKEN = "sp_key_ai_token";
    /**
     * ai相关URL
     */
    public static final String SP_KEY_AI_URL_MAP = "sp_key_ai_url_map";
    /**
     * ai积分体系 邀请码
     */
    public static final String SP_KEY_AI_INVITE_CODE = "sp_key_ai_invite_code";
    /**
     * ai等级
     */
    public static final String SP_KEY_AI_TIER = "sp_key_ai_tier";
    /**
     * ai 基础积分
     */
    public static final String SP_KEY_AI_BASE_POINTS = "sp_key_ai_base_points";
    /**
     * ai 奖励积分 合同数
     */
    public static final String SP_KEY_AI_TOTAL_POINTS = "sp_key_ai_total_points";
}
