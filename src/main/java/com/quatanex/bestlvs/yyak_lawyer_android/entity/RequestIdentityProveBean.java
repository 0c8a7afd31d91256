/*
 * Mutable request bean for submitting identity certification: applicant name, email with its
 * verification code, region codes and address, office details in a nested OfficeInfoBean, and
 * certificate entries in a list of UserCertInfoBean. Callers fill it through setters, and nothing
 * is validated or defaulted, so unset fields remain null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 新增认证时提交的资料（userCertInfoList、officeInfo 以 JSON 结构提交）
 */
public class RequestIdentityProveBean {
    private String address;
    private String cityCode;
    private String districtCode;
    private String email;
    private String emailCode;
    private OfficeInfoBean officeInfo;
    private String provinceCode;
    /**
     * The setter stores the given list reference, so later changes to that list show up in this
     * bean.
     */
    private List<UserCertInfoBean> userCertInfoList;
    private String userName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public OfficeInfoBean getOfficeInfo() {
        return officeInfo;
    }

    public void setOfficeInfo(OfficeInfoBean officeInfo) {
        this.officeInfo = officeInfo;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public List<UserCertInfoBean> getUserCertInfoList() {
        return userCertInfoList;
    }

    public void setUserCertInfoList(List<UserCertInfoBean> userCertInfoList) {
        this.userCertInfoList = userCertInfoList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Setter-only certificate entry pairing a number with a URL. Because it is static nested, it
     * can be created without an outer instance.
     */
    public static class UserCertInfoBean {
        private String certificateNo;
        private String certificateUrl;

        public void setCertificateNo(String certificateNo) {
            this.certificateNo = certificateNo;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }
    }

    /**
     * Office details holding just a name; like UserCertInfoBean, it has setters only.
     */
    public static class OfficeInfoBean {
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
