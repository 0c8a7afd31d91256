/*
 * Reads AI member session values (token, tier, points, invite code) and the code-to-URL map from
 * SPUtils, each getter supplying its own default when a key is absent. getUrlMap parses the same
 * "sp_key_ai_url_map" JSON that AIUrlUtil reads. getApiUrl looks only at that stored map, with no
 * fallback to AIUrlUtil's built-in defaults.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * AI 相关工具类
 * 提供获取 AI 鉴权信息的方法
 */
public class AIUtils {

    private static final String TAG = "AIUtils";

    // ==================== SP存储键名 ====================
    private static final String KEY_AI_TOKEN = "sp_key_ai_token";
    private static final String KEY_AI_TIER = "sp_key_ai_tier";
    private static final String KEY_AI_BASE_POINTS = "sp_key_ai_base_points";
    private static final String KEY_AI_TOTAL_POINTS = "sp_key_ai_total_points";
    private static final String KEY_AI_INVITE_CODE = "sp_key_ai_invite_code";
    private static final String KEY_AI_URL_MAP = "sp_key_ai_url_map";

    /**
     * 获取 AI Token
     * 
     * @return AI Token，默认为空字符串
     */
    public static String getAIToken() {
        return SPUtils.getInstance().getString(KEY_AI_TOKEN, "");
    }

    /**
     * 获取会员级别
     * 
     * @return 会员级别，默认为"未开通"
     */
    public static String getMemberTier() {
        return SPUtils.getInstance().getString(KEY_AI_TIER, "未开通");
    }

    /**
     * 获取基础会员点数
     * 
     * @return 基础会员点数，默认为0
     */
    public static int getBasePoints() {
        return SPUtils.getInstance().getInt(KEY_AI_BASE_POINTS, 0);
    }

    /**
     * 获取当前可用点数
     * 
     * @return 当前可用点数，默认为0
     */
    public static int getTotalPoints() {
        return SPUtils.getInstance().getInt(KEY_AI_TOTAL_POINTS, 0);
    }

    /**
     * 获取邀请码
     * 
     * @return 邀请码，默认为空字符串
     */
    public static String getInviteCode() {
        return SPUtils.getInstance().getString(KEY_AI_INVITE_CODE, "");
    }

    /**
     * 获取所有 AI 端口与路径映射表
     * 
     * @return URL映射表 Map<String, String>，如果不存在或解析失败则返回空 Map
     */
    public static Map<String, String> getUrlMap() {
        String urlMapJson = SPUtils.getInstance().getString(KEY_AI_URL_MAP, "");
        if (TextUtils.isEmpty(urlMapJson)) {
            return new HashMap<>();
        }
        try {
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            // Any parse failure is caught below and yields an empty map, so one entry Gson can't
            // read as a string, such as a nested object, hides every code.
            return new Gson().fromJson(urlMapJson, type);
        } catch (Exception e) {
            Log.e(TAG, "解析URL映射表失败", e);
            return new HashMap<>();
        }
    }

    /**
     * 根据功能代码获取对应的 API URL
     * 
     * @param apiCode 功能代码
     * @return API URL，如果不存在则返回空字符串
     */
    public static String getApiUrl(String apiCode) {
        Map<String, String> urlMap = getUrlMap();
        // Example: with only C_01 stored, asking for C_02 gives "", whereas
        // AIUrlUtil.getAIUrl("C_02") would return its built-in default.
        return urlMap.getOrDefault(apiCode, "");
    }

    /**
     * 判断 AI 会员是否可用
     * 
     * @return true表示已登录且有可用点数，false表示未登录或无点数
     */
    public static boolean isAIMemberAvailable() {
        // Both conditions are required. A token with 0 points gives false, and so does a points
        // key that was never written, since it defaults to 0.
        return !TextUtils.isEmpty(getAIToken()) && getTotalPoints() > 0;
    }

    /**
     * 清除所有 AI 相关信息
     */
    public static void clearAIMemberInfo() {
        SPUtils.getInstance().remove(KEY_AI_TOKEN);
        SPUtils.getInstance().remove(KEY_AI_TIER);
        SPUtils.getInstance().remove(KEY_AI_BASE_POINTS);
        SPUtils.getInstance().remove(KEY_AI_TOTAL_POINTS);
        SPUtils.getInstance().remove(KEY_AI_INVITE_CODE);
        // Removing the URL map as well sends AIUrlUtil back to its defaults and makes getApiUrl
        // return "" until a new map is saved.
        SPUtils.getInstance().remove(KEY_AI_URL_MAP);
    }
}
