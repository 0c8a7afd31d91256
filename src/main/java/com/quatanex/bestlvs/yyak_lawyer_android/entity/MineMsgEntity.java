/*
 * Holds the personal center response. The result code and message wrap a Serializable DataBean
 * with the user's case counts, commission figures, province, city and district codes and names,
 * contact details and a few flags. Every value is a string, including counts and commission
 * amounts. profilePhoto is the only field with a setter, so it is the only one that can be updated
 * in place on an existing DataBean.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;

/**
 * 个人中心信息响应
 */
public class MineMsgEntity {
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

    /**
     * Serializable, so the DataBean can go wherever Java serialization is required, such as an
     * Android Bundle. Every field is a String, so it serializes without further work.
     */
    public static class DataBean implements Serializable {
        /**
         * Counts are strings, so arithmetic or comparison on them needs parsing first, and a
         * missing value is null rather than 0.
         */
        private String allCaseInfoNum;
        private String applyCaseCnt;
        private String assignCaseCnt;
        private String beforMonCommission;
        private String cityCode;
        private String cityName;
        private String districtCode;
        private String districtName;
        private String email;
        private String emailVer;
        private String isAcceptPushSms;
        private String mobile;
        private String profilePhoto;
        private String provinceCode;
        private String provinceName;
        private String sumCommission;
        private String thisMonCommission;
        private String userCreType0;
        private String userName;

        public String getAllCaseInfoNum() {
            return allCaseInfoNum;
        }

        public String getApplyCaseCnt() {
            return applyCaseCnt;
        }

        public String getAssignCaseCnt() {
            return assignCaseCnt;
        }

        public String getBeforMonCommission() {
            return beforMonCommission;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getEmail() {
            return email;
        }

        public String getEmailVer() {
            return emailVer;
        }

        public String getIsAcceptPushSms() {
            return isAcceptPushSms;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }

        /**
         * This is the only setter in DataBean; every other field changes only when the whole
         * object is replaced.
         */
        public void setProfilePhoto(String profilePhoto) {
            this.profilePhoto = profilePhoto;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getSumCommission() {
            return sumCommission;
        }

        public String getThisMonCommission() {
            return thisMonCommission;
        }

        public String getUserCreType0() {
            return userCreType0;
        }

        public String getUserName() {
            return userName;
        }
    }
}
