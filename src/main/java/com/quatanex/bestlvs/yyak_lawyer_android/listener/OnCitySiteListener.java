/*
 * Reports province, city and district codes separately, plus a message string.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnCitySiteListener {
    void onProvinceCode(String provinceNo);

    void onCityCode(String cityNo);

    void onDistrictCode(String townNo);

    void onMessage(String siteMessage);
}
