/*
 * Version-check response: data gives the latest version string, a URL for the upgrade file, and
 * whether the upgrade is required. requireUpgradeFlg is a primitive boolean, so a missing flag
 * reads false.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * App 版本信息响应
 */
public class VerMessageEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String upgradeFileUrl;
        private String ver;
        private boolean requireUpgradeFlg;

        public String getUpgradeFileUrl() {
            return upgradeFileUrl;
        }

        public String getVer() {
            return ver;
        }

        public boolean isRequireUpgradeFlg() {
            return requireUpgradeFlg;
        }
    }
}
