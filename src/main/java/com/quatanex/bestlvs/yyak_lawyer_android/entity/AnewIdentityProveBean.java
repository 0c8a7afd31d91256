/*
 * Request body that the app builds and sends: its own InfoBean for name and address, plus office
 * and certificate parts reused from RequestIdentityProveBean. Fields start null and are filled
 * through setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 重新认证时提交的资料（info、userCertInfo、officeInfo 以 JSON 结构提交）
 */
public class AnewIdentityProveBean {
    private InfoBean info;
    private RequestIdentityProveBean.OfficeInfoBean officeInfo;
    private RequestIdentityProveBean.UserCertInfoBean userCertInfoBean;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public RequestIdentityProveBean.OfficeInfoBean getOfficeInfo() {
        return officeInfo;
    }

    public void setOfficeInfo(RequestIdentityProveBean.OfficeInfoBean officeInfo) {
        this.officeInfo = officeInfo;
    }

    public RequestIdentityProveBean.UserCertInfoBean getUserCertInfoBean() {
        return userCertInfoBean;
    }

    public void setUserCertInfoBean(RequestIdentityProveBean.UserCertInfoBean userCertInfoBean) {
        this.userCertInfoBean = userCertInfoBean;
    }

    /**
     * Has setters only and no getters, so it is filled in and handed off whole, and the app never
     * reads it back.
     */
    public static class InfoBean {
        private String address;
        /**
         * The region is given as three separate codes for province, city and district, while the
         * address is a free string.
         */
        private String cityCode;
        private String districtCode;
        private String provinceCode;
        private String userName;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
