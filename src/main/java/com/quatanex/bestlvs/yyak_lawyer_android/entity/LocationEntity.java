/*
 * Carries a location result: latitude, longitude, coordinate type, a message and a success flag.
 * It is filled either from an Android Location or field by field through the setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import android.location.Location;

/**
 * 定位结果
 */
public class LocationEntity {
    private double lat;
    private double lng;
    private String coordtype;
    private String msg;
    private boolean result;

    public LocationEntity() {
    }

    /**
     * 由系统定位结果得到，坐标为 WGS84
     */
    public LocationEntity(Location location) {
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        // Marks the coordinates as WGS84 so a consumer can tell them apart from other coordinate
        // types set through setCoordtype.
        this.coordtype = "wgs84ll";
        this.result = true;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setCoordtype(String coordtype) {
        this.coordtype = coordtype;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
