/*
 * Carries a selected region in one of two groups of fields. The first constructor fills the plain
 * province, city and district fields, the second fills the package-prefixed ones, and both set
 * code. The group that was not passed stays null, so a receiver should check code or test for null
 * to know which group holds the data.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 案件选择城市
 */
public class CasePondFragmentCityEvent {

    public String provinceCode;
    public String cityCode;
    public String districtCode;
    public String prove;
    public String city;
    public String district;
    public int code;

    public String packageProvinceCode;
    public String packageDistrictCode;
    public String packageCityCode;
    public String packageProve;
    public String packageCity;
    public String packageDistrict;

    public CasePondFragmentCityEvent(String provinceCode, String cityCode, String districtCode, String prove, String city, String district,int code) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.prove = prove;
        this.city = city;
        this.district = district;
        this.code = code;

    }

    /**
     * The parameters put district before city, which is not the field order: pass
     * packageDistrictCode second and packageCityCode third.
     */
    public CasePondFragmentCityEvent(int code,String packageProvinceCode, String packageDistrictCode, String packageCityCode, String packageProve, String packageCity, String packageDistrict) {
        this.code = code;
        this.packageProvinceCode = packageProvinceCode;
        this.packageDistrictCode = packageDistrictCode;
        this.packageCityCode = packageCityCode;
        this.packageProve = packageProve;
        this.packageCity = packageCity;
        this.packageDistrict = packageDistrict;

    }
}
