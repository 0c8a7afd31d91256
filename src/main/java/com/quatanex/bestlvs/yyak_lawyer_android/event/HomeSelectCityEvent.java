/*
 * Carries a chosen city name and area code, optionally with province, city and district codes and
 * names. The two-argument constructor leaves those six extra fields null, so receivers must handle
 * both forms.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 存储选择的高德地图城市信息数据
 */
public class HomeSelectCityEvent {
    public String city;
    public String adCode;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String districtCode;
    public String districtName;
    /**
     * Short form: only city and adCode are set.
     */
    public HomeSelectCityEvent(String city, String adCode){
        this.city = city;
        this.adCode = adCode;
    }
    public HomeSelectCityEvent(String city, String adCode,String provinceCode,String provinceName,String cityCode,String cityName,String districtCode,String districtName){
        this.city = city;
        this.adCode = adCode;
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.districtCode = districtCode;
        this.districtName = districtName;
    }
}
