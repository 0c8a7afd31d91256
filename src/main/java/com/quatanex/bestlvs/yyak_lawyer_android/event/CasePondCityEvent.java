/*
 * Carries one selected region as code and name pairs for province, city and district, plus an int
 * code. The constructor sets all seven values together, and they are read through public fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 案件选择城市
 */

public class CasePondCityEvent {

    public String provinceCode;
    public String cityCode;
    public String districtCode;
    public String prove;
    public String city;
    public String district;
    public int code;

    public CasePondCityEvent(String provinceCode, String cityCode, String districtCode, String prove, String city, String district,int code) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.prove = prove;
        this.city = city;
        this.district = district;
        this.code = code;

    }
}
