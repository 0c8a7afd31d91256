/*
 * Receives each YcLocation a YcMapLocationClient broadcasts, fixes and errors alike.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.map;

/**
 * 定位回调抽象
 */
public interface YcMapLocationListener {
    void onLocationChanged(YcLocation location);
}
