package com.quatanex.bestlvs.yyak_lawyer_android.map;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 定位结果：坐标或错误码
 */
public class YcLocation {
    /**
     * 0 for a usable position; otherwise an error code (the client's 8, 10, 12, or Baidu's
     * location type of a failed fix) and no coordinates.
     */
    private int errorCode;
    private double lat;
    private double lng;
    private String coorType;

    /**
     * From a system fix. A null fix (nothing located yet) gives 0/0 coordinates with error code 0.
     */
    public YcLocation(Location location) {
        // Skipping the null check would throw. With it, a missing fix looks like a valid position
        // at 0/0.
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
    }

    /**
     * An error result that carries only the code.
     */
    public YcLocation(int errorCode) {
        // Lat and lng stay 0, so callers must check the code before using them.
        this.errorCode = errorCode;
    }

    /**
     * From a Baidu result: GPS, network and offline fixes are usable (error 0); any other location
     * type is kept as the error code.
     */
    public YcLocation(BDLocation bdLocation) {
        // Coordinates are copied even when the type is a failure. Read them only when
        // getErrorCode() is 0.
        lat = bdLocation.getLatitude();
        lng = bdLocation.getLongitude();
        int type = bdLocation.getLocType();
        // A GPS, network or offline type keeps error 0. Any other type becomes the error code
        // exactly as Baidu gives it.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            errorCode = type;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
