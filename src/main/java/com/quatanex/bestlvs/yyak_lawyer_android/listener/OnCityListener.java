/*
 * Callback delivering chosen province, city and town codes plus a description.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.listener;

public interface OnCityListener {
    void onOk(String provinceNo, String cityNo, String townNo, String desc);
}
