/*
 * Carries a region choice (province, city and district, each as a code plus a name) from a picker
 * dialog to its subscribers. The no-argument constructor marks a dismissal, and then every code
 * and name stays null. Receivers should test isCancelFlag before reading any getter.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 地区选择结果（省、市、区的编码和名称）
 */
public class ZoneSelectEvent {

    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String prove;
    private String city;
    private String district;
    /** The isFlag mode of the dialog that made the choice. */
    private int isFlag;
    /** True when the dialog was closed without a choice (the no-argument constructor). */
    private boolean cancelFlag;

    /**
     * Only cancelFlag is set; every code and name is left null.
     */
    public ZoneSelectEvent() {
        this.cancelFlag = true;
    }

    /**
     * All six text parameters are Strings, codes first and names second, so a swapped argument
     * still compiles and silently mixes codes with names.
     */
    public ZoneSelectEvent(String provinceCode, String cityCode, String districtCode, String prove, String city, String district, int isFlag) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.prove = prove;
        this.city = city;
        this.district = district;
        this.isFlag = isFlag;
        this.cancelFlag = false;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getProve() {
        return prove;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }
}
