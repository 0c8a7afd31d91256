/*
 * Holds the parsed reply of an AI service: a result code, message and status around a nested
 * AIDataBean with the user's id, tier, token, point balances, invite code and URL map. No logic
 * runs on the values; each one is stored and returned as given. The outer toString calls the inner
 * one, which shortens the token so a log line never shows it in full.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.Map;

/**
 * AI服务响应实体类
 */
public class AIOpenResponseEntity {
    private int resultCode; // 响应代码
    private String resultMsg; // 响应消息
    private String status; // 状态信息
    private AIDataBean data; // 数据对象

    // Getters and Setters
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AIDataBean getData() {
        return data;
    }

    public void setData(AIDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The explicit null check keeps data.toString() from being called on a missing data
        // object; "null" is printed instead.
        return "AIOpenResponseEntity{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", status='" + status + '\'' +
                ", data=" + (data != null ? data.toString() : "null") +
                '}';
    }

    /**
     * AI数据对象
     */
    public static class AIDataBean {
        private String userId; // 用户ID
        private String tier; // 等级
        /**
         * Stored in full; only toString shortens it.
         */
        private String token; // 访问令牌
        private int basePoints; // 基础积分
        private int rechargePoints; // 充值积分
        /**
         * Stored as received; no code here checks that it equals basePoints plus rechargePoints.
         */
        private int totalPoints; // 总积分
        private String inviteCode; // 邀请码
        /**
         * May be null; the getter and setter pass the same map reference, so changes made by a
         * caller show up in this bean.
         */
        private Map<String, String> urlMap; // URL映射

        // Getters and Setters
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTier() {
            return tier;
        }

        public void setTier(String tier) {
            this.tier = tier;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getBasePoints() {
            return basePoints;
        }

        public void setBasePoints(int basePoints) {
            this.basePoints = basePoints;
        }

        public int getRechargePoints() {
            return rechargePoints;
        }

        public void setRechargePoints(int rechargePoints) {
            this.rechargePoints = rechargePoints;
        }

        public int getTotalPoints() {
            return totalPoints;
        }

        public void setTotalPoints(int totalPoints) {
            this.totalPoints = totalPoints;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public Map<String, String> getUrlMap() {
            return urlMap;
        }

        public void setUrlMap(Map<String, String> urlMap) {
            this.urlMap = urlMap;
        }

        @Override
        public String toString() {
            // The token is cut to at most its first ten characters with "..." added; a
            // 25-character token prints 10 characters plus "...", and a 4-character token prints
            // all 4 plus "...". Math.min keeps substring within range for short tokens.
            return "AIDataBean{" +
                    "userId='" + userId + '\'' +
                    ", tier='" + tier + '\'' +
                    ", token='" + (token != null ? token.substring(0, Math.min(10, token.length())) + "..." : "null") + '\'' +
                    ", basePoints=" + basePoints +
                    ", rechargePoints=" + rechargePoints +
                    ", totalPoints=" + totalPoints +
                    ", inviteCode='" + inviteCode + '\'' +
                    ", urlMap=" + urlMap +
                    '}';
        }
    }
}
