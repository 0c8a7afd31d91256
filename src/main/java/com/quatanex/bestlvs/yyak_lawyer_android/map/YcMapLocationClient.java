/*
 * Tracks the device position through Android's LocationManager, listening to the GPS and network
 * providers and passing results to a list of YcMapLocationListener objects. startLocation checks
 * permission, registers provider listeners and offers each provider's cached fix at once. Provider
 * updates then pass through an accuracy filter that keeps the best fix in mLocation and notifies
 * listeners only when accuracy improves. Failures reach the same listeners as a YcLocation built
 * from an error code. The expected order is setLocationListener, then startLocation, then
 * stopLocation or unRegisterLocationListener, and onDestroy when the client is discarded.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于系统LocationManager的定位（GPS和网络）
 */
public class YcMapLocationClient {
    /**
     * Static, so it is shared by all instances: the latest constructor call with a context wins,
     * and the no-arg constructor relies on a context set earlier. If it is null or its context has
     * been collected, startLocationServer throws and startLocation reports error code 8.
     */
    private static WeakReference<Context> mWeakContext;
    private YcMapLocationClientOption mLocOption;
    private ArrayList<YcMapLocationListener> mListeners = new ArrayList<YcMapLocationListener>();
    /**
     * Tags which provider supplied a result; mLocWay keeps the tag of the fix held in mLocation.
     */
    private int LOC_WAY_GPS = 1;
    private static int LOC_WAY_NET = 2;
    private int mLocWay; // 最后的定位方式 GPS或是network
    /**
     * Passed to requestLocationUpdates for both providers as the minimum time and distance between
     * updates.
     */
    private static int mLocMinTimeMs = 60000; // 60秒
    private static int mLocMinDistanceM = 10; // 10米
    /**
     * Best fix accepted since the last stop; it stays null until a fix passes the accuracy filter.
     */
    private Location mLocation;
    private LocationManager mLocationManager;
    /**
     * mStarted holds the result of the last completed startLocationServer call. mGpsStart and
     * mNetStart record which provider listeners are registered, so stopLocServer removes only
     * those.
     */
    private boolean mStarted = false;
    private boolean mGpsStart = false;
    private boolean mNetStart = false;

    public YcMapLocationClient() {

    }


    public YcMapLocationClient(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Status and provider on/off callbacks are ignored; only new positions are forwarded, tagged
     * as GPS.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("==onLocationChanged==");
            genLocationChanged(LOC_WAY_GPS, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Same as the GPS listener, but tags results as network.
     */
    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("==onLocationChanged==");
            genLocationChanged(LOC_WAY_NET, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Drops null fixes and fixes with accuracy 0 or less, because Location reports 0 when it has
     * no accuracy. A fix replaces the kept one only if none is kept or its accuracy radius is
     * strictly smaller. With 30 m kept, a 20 m fix is kept and broadcast, while another 30 m fix
     * is ignored. A change of provider alone never triggers a notification.
     */
    private void genLocationChanged(int locWay, Location loc) {
        if (loc == null) {
            return;
        }
        if (loc.getAccuracy() <= 0) {
            return;
        }
        if (mLocation == null) {
            mLocation = loc;
            mLocWay = locWay;
        } else {
            if (mLocation.getAccuracy() <= 0) {
                mLocation = loc;
                mLocWay = locWay;
            } else if (loc.getAccuracy() < mLocation.getAccuracy()) {
                mLocation = loc;
                mLocWay = locWay;
            } else {
                // 精度没有提升时不通知
                return;
            }
        }
        YcLocation ycLocation = convYcLocation(mLocation);
        genLocationChanged(ycLocation);
    }

    /**
     * Each listener runs in its own try block, so one that throws is logged and the rest still
     * receive the location. Null entries are skipped.
     */
    private void genLocationChanged(YcLocation location) {
        if (!mListeners.isEmpty()) {
            for (YcMapLocationListener listener : mListeners) {
                if (null != listener) {
                    try {
                        listener.onLocationChanged(location);
                    } catch (Throwable e) {
                        LogUtils.error(getClass().getName(), "onLocationChanged is error", e);
                    }
                }
            }
        }
    }

    public void setLocOption(YcMapLocationClientOption option) {
        mLocOption = option;
    }

    /**
     * 设置定位监听
     *
     * @param listener 需要设置的定位监听
     * @Title setLocationListener
     * @Description 设置定位监听
     */
    public void setLocationListener(
            YcMapLocationListener listener) {
        // A null listener is rejected by the throw, which is logged rather than propagated. No
        // duplicate check is made, so a listener added twice receives each result twice.
        try {
            if (listener == null) {
                throw new IllegalArgumentException("listener参数不能为null");
            }
            mListeners.add(listener);
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "setLocationListener", e);
        }
    }

    /**
     * 启动定位
     *
     * @Title startLocation
     */
    public void startLocation() {
        // Any exception, such as one from a missing context, is logged and reported to listeners
        // as error code 8; mStarted then keeps its previous value.
        try {
            mStarted = startLocationServer();
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "startLocation", e);
            genLocationChangedByError(8);
        }
    }

    /**
     * 停止定位
     *
     * @Title stopLocation
     * @Description 停止定位
     */
    public void stopLocation() {
        // Clearing mLocation makes the next start treat the first valid fix as new. The flags are
        // reset on every path, including when mLocationManager is null and stopLocServer returns
        // early, and before rethrowing if logging the failure itself throws.
        try {
            mLocation = null;
            stopLocServer();
        } catch (Throwable e) {
            try {
                LogUtils.error(getClass().getName(), "stopLocation", e);
            } catch (Throwable e1) {
                mStarted = false;
                mGpsStart = false;
                mNetStart = false;
                throw e1;
            }
        }
        mStarted = false;
        mGpsStart = false;
        mNetStart = false;
    }

    /**
     * 获取当前最新的可用定位
     *
     * @return 返回十分有用的location
     */
    public YcLocation getLastKnownLocation() {
        // Converts the kept best fix to a YcLocation; a conversion failure is logged and gives
        // null.
        try {
            return convYcLocation(mLocation);
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "getLastKnownLocation", e);
        }
        return null;
    }

    /**
     * 将系统Location转换为YcLocation
     */
    private YcLocation convYcLocation(Location location) {
        return new YcLocation(location);
    }


    public boolean isStarted() {
        try {
            return mStarted;
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "isStarted", e);
        }
        return false;
    }

    /**
     * 停止定位服务并移除监听
     *
     * @Title unRegisterLocationListener
     */
    public void unRegisterLocationListener(YcMapLocationListener listener) {
        // Removes provider updates for all listeners, not just this one, but leaves mStarted and
        // the kept fix unchanged. A null listener does nothing.
        if (listener == null) {
            return;
        }
        try {
            stopLocServer();
            mListeners.remove(listener);
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "unRegisterLocationListener", e);
        }
    }

    /**
     * 销毁YcMapLocationClient
     * <p/>
     * 当不再使用YcMapLocationClient时销毁，避免内存泄漏。
     *
     * @Title onDestroy
     */
    public void onDestroy() {
        // Unlike unRegisterLocationListener, this clears every listener and drops the
        // LocationManager. startLocation fetches a new manager from the context, so a later start
        // still registers updates, but its results reach no listener.
        try {
            removeLocationUpdatesListener();
            mLocationManager = null;
            mLocation = null;
        } catch (Throwable e) {
            LogUtils.error(getClass().getName(), "onDestroy", e);
        }
    }


    /**
     * Error codes used: 12 for no permission, 10 for no enabled provider or no provider started.
     * GPS is tried first, and the network last-known location is used only when GPS gave no cached
     * fix that was kept. A kept cached fix is reported to the listeners at once.
     */
    private boolean startLocationServer() {
        // The manager is fetched on every start, which also restores it after onDestroy.
        mLocationManager = (LocationManager) mWeakContext.get().getSystemService(Context.LOCATION_SERVICE);
        // 检查定位权限
        if (ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug(this.getClass().getName(), "=====No ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION  =====");
            genLocationChangedByError(12);
            return false;
        }

        // Only enabled providers are listed. If the list holds neither GPS nor network, for
        // example only the passive provider, no listener is registered and the check below reports
        // error 10.
        List<String> providers = mLocationManager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            LogUtils.debug(this.getClass().getName(), "=====Can not Get Providers =====");
            genLocationChangedByError(10);
            return false;

        }
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            LogUtils.debug(this.getClass().getName(), "=====GPS_PROVIDER=====");
            // The cached GPS fix goes through the same accuracy filter. A fix with no accuracy is
            // therefore not kept, and the network cache is tried next.
            mGpsStart = startGpsSever();
            if (mGpsStart) {
                genLocationChanged(LOC_WAY_GPS, mLocationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            LogUtils.debug(this.getClass().getName(), "=====NETWORK_PROVIDER=====");
            mNetStart = startNetworkSever();
            if (mLocation == null) {
                genLocationChanged(LOC_WAY_NET, mLocationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
        }
        // This check depends only on whether provider updates were registered, not on whether a
        // cached fix was reported.
        if (!mGpsStart && !mNetStart) {
            genLocationChangedByError(10);
            return false;
        }
        return true;
    }

    /**
     * Repeats the permission and manager checks so that it returns false instead of registering.
     * On success, updates arrive on networkLocationListener.
     */
    private boolean startNetworkSever() {
        if (ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug(this.getClass().getName(), "=====No ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION  =====");
            return false;
        }
        if (null == mLocationManager) {
            return false;
        }
        mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, mLocMinTimeMs,
                mLocMinDistanceM, networkLocationListener);
        return true;
    }

    /**
     * Works like startNetworkSever, but registers gpsLocationListener for the GPS provider.
     */
    private boolean startGpsSever() {

        if (ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(mWeakContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug(this.getClass().getName(), "=====No ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION  =====");
            return false;
        }

        if (null == mLocationManager) {
            return false;
        }
        mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, mLocMinTimeMs, mLocMinDistanceM,
                gpsLocationListener);
        return true;
    }

    /**
     * Used by onDestroy; clears every listener after removing provider updates.
     */
    private void removeLocationUpdatesListener() {
        stopLocServer();
        mListeners.clear();
    }

    /**
     * Does nothing when no manager is held, leaving the flags unchanged; otherwise removes only
     * the listeners flagged as registered and clears those flags.
     */
    private void stopLocServer() {
        if (null == mLocationManager) {
            return;
        }
        if (mGpsStart) {
            mLocationManager.removeUpdates(gpsLocationListener);
            mGpsStart = false;
        }
        if (mNetStart) {
            mLocationManager.removeUpdates(networkLocationListener);
            mNetStart = false;
        }
    }

    /**
     * False until startLocationServer has fetched a manager, and false again after onDestroy.
     */
    public boolean isGpsServerEnable() {
        if (null == mLocationManager) {
            return false;
        }
        return (mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * The error result bypasses the accuracy filter and leaves mLocation unchanged, so it reaches
     * every listener even while a good fix is kept.
     */
    public void genLocationChangedByError(int errorCode) {
        YcLocation errloc = new YcLocation(
                errorCode);
        genLocationChanged(errloc);
    }


}
