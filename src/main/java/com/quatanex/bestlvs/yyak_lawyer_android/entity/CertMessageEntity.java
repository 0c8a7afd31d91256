/*
 * Response with one DataBean of the user's certification data: name, email, office, address,
 * certificate number and image URL, a certification status, and each region level as a code and a
 * name. Only getters exist, so the app reads this data but does not change it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 用户认证资料响应
 */
public class CertMessageEntity {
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
        private String address;
        private String certificateNo;
        private String certificateUrl;
        /**
         * A String status whose values are not checked here.
         */
        private String certificationStatus;
        /**
         * A code and a name come as a pair for each of province, city and district. The codes
         * share their names with the setters of AnewIdentityProveBean.InfoBean.
         */
        private String cityCode;
        private String cityName;
        private String districtCode;
        private String districtName;
        private String email;
        private String officeName;
        private String provinceCode;
        private String provinceName;
        private String userName;

        public String getAddress() {
            return address;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public String getCertificationStatus() {
            return certificationStatus;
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

        public String getOfficeName() {
            return officeName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getUserName() {
            return userName;
        }
    }
}
