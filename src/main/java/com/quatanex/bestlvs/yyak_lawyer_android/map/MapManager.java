/*
 * Gives the app one shared entry point for location: a singleton that owns a YcMapLocationClient,
 * attaches its own listener to it and passes the first good fix after each start request to the
 * caller's LocationCallBack. init must run before registerLocationListener, startLocation or
 * unregisterLocationListener, because these use the client without a null check. The GPS checks
 * depend on the LocationManager captured at registration. regeo works separately, turning a
 * coordinate into an address through Baidu's reverse geocoding web service and parsing the reply
 * with Gson.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeGpsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;

import java.lang.ref.WeakReference;

public class MapManager {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same client, callback and flags.
     */
    private static MapManager instance = new MapManager();
    private String locationEnabled = LocationEnableFlag.CAN_ENABLED;
    private YcMapLocationClient mYcMapLocationClient;
    private LocationCallBack mYcMapCallBack;
    /**
     * Weak references keep the manager from holding an Activity or Context alive, so get() can
     * return null once they are collected.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Set only by registerLocationListener and cleared by unregisterLocationListener; while it is
     * null, isGpsServerEnable and isQueryLocalEnable both return false.
     */
    private LocationManager mLocationManager;
    private WeakReference<Context> mContext;
    private LocationClient bMapLocationClient;
    private MyYcLocationListener mYcLocationListener = new MyYcLocationListener();
    private MyBDLocationListener bMapLocationListener = new MyBDLocationListener();
    /**
     * When true, MyBDLocationListener hands a fix to the callback and then stops location.
     */
    private boolean mOnce;

    private MapManager() {
    }

    public static MapManager getInstance(){
        return instance;
    }

    /**
     * Each call replaces the client with a new one, so a listener registered earlier stays on the
     * old client and must be registered again. The option object carries no settings, so the
     * client runs with its fixed providers and intervals.
     */
    public void init(Context context){
        mYcMapLocationClient = new YcMapLocationClient(context);
        //设置地图定位参数
        YcMapLocationClientOption option = new YcMapLocationClientOption();
        mYcMapLocationClient.setLocOption(option);

    }

    /**
     * Captures the system LocationManager for the GPS checks and attaches the manager's single
     * listener to the client. The client makes no duplicate check, so calling this twice adds the
     * listener twice; the second delivery then finds the callback already cleared and does
     * nothing.
     */
    public void registerLocationListener(Context context) {
        mContext = new WeakReference<>(context);
        mLocationManager = (LocationManager) mContext.get().getSystemService(Context.LOCATION_SERVICE);
        //设置监听器，自定义获得位置方法，实现YcMapLocationListener 接口
        mYcMapLocationClient.setLocationListener(mYcLocationListener);

    }

    /**
     * Stops updates and clears the client's kept fix before removing the listener. Afterwards
     * isGpsServerEnable returns false until registerLocationListener runs again.
     */
    public void unregisterLocationListener(){
        //停止定位
        mYcMapLocationClient.stopLocation();
        mYcMapLocationClient.unRegisterLocationListener(mYcLocationListener);
        mContext = null;
        mLocationManager = null;
    }

    /**
     * Uses once = true.
     */
    public void startLocation(Activity activity, LocationCallBack locationCallBack) {
        startLocation(activity, locationCallBack, true);
    }

    /**
     * 定位权限交由调用处处理
     *
     * @param activity
     * @param locationCallBack
     * @param once             先尝试定位一次看看，业务再自行处理
     */
    public void startLocation(Activity activity, LocationCallBack locationCallBack, boolean once) {
        // Replacing the callback drops any earlier caller that has not yet had a result. Stopping
        // before starting removes the previous provider registrations and clears the kept fix, so
        // the first valid fix after this start is reported even if it is no more accurate than the
        // last one.
        mActivity = new WeakReference<>(activity);
        mOnce = once;
        //设置定位结果回调
        mYcMapCallBack = locationCallBack;
        //停止定位
        mYcMapLocationClient.stopLocation();
        //启动定位
        mYcMapLocationClient.startLocation();

    }

    public void stopLocation() {
        // Does nothing when init has not run.
        if (null != mYcMapLocationClient) {
            mYcMapLocationClient.stopLocation();
        }
    }

    public YcLocation getLastKnownLocation() {
        // Returns null before init; otherwise delegates to the client, whose kept fix is cleared
        // by stopLocation.
        if (null == mYcMapLocationClient) {
            return null;
        }
        return mYcMapLocationClient.getLastKnownLocation();

    }

    public boolean isHasLocationPermission(Context context) {
        // Either the fine or the coarse permission is enough.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no activity recorded yet, only the GPS provider state decides. If the weak activity has
     * been collected, it is treated as not recorded.
     */
    public boolean isQueryLocalEnable() {
        // GPS being off, or the LocationManager not yet captured, fails the check before
        // permissions are looked at.
        if (!isGpsServerEnable()) {
            return false;
        }
        Activity activity = null == mActivity ? null : mActivity.get();
        return null == activity || isHasLocationPermission(activity);
    }

    /**
     * True when Android reports that a rationale should be shown for the fine location permission.
     */
    public boolean isCanShouldShowRequestPermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)

                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    /**
     * Sends the latitude and longitude as a WGS84 pair; for example, lat 31.2 and lng 121.5 give
     * location=31.2,121.5. The request is tagged with this manager so OkGo can cancel it by tag.
     * On success the JSON body is mapped to HomeGpsEntity and passed to callBack; on error only
     * the default StringCallback handling runs and callBack is not invoked.
     */
    public void regeo(YcLocation ycLocation,LocationCallBack callBack) {
        OkGo.<String>get(
                "https://api.map.baidu.com/reverse_geocoding/v3/?" +
                        "ak=" +"YOUR_BAIDU_AK" +
                        "&output=json&coordtype=wgs84ll&location=" + ycLocation.getLat() + "," + ycLocation.getLng())
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeGpsEntity homeGpsEntity = new Gson().fromJson(response.body().toString(), HomeGpsEntity.class);
                        callBack.onLocRegeoSuccess(homeGpsEntity);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    public boolean isGpsServerEnable() {
        if (null == mLocationManager) {
            return false;
        }
        return (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Reports a fix only when its error code is 0, and clears the callback after every event, so
     * each startLocation yields at most one onSuccess from this listener. An error result, such as
     * code 12 for missing permission, drops the callback without calling it.
     */
    public class MyYcLocationListener implements YcMapLocationListener {

        @Override
        public void onLocationChanged(YcLocation location) {
            if (location == null) {
                mYcMapCallBack = null;
                return;
            }
            if (location.getErrorCode() == 0) {
                if (null != mYcMapCallBack) {
                    mYcMapCallBack.onSuccess(location);
                }
            }
            mYcMapCallBack = null;
        }
    }



    /**
     * Adapts Baidu SDK results: each BDLocation is wrapped in a YcLocation labelled GCJ02.
     * Network, offline and GPS result types reach the callback, and stop location, only when mOnce
     * is set; any other type is ignored.
     */
    public class MyBDLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            LogUtils.debug("MyBDLocationListener",bdLocation.getLatitude() + ":" + bdLocation.getLongitude() + ":" + bdLocation.getLocType());
            YcLocation ycLocation = new YcLocation(bdLocation);
            ycLocation.setCoorType("GCJ02");

            //获取定位类型、定位错误返回码，具体可以参考标题类型说明
            int errorCode = bdLocation.getLocType();
            //网络定位结果，属于精确、详细定位，离线定位结果，属于无法获取具体位置信息情况下，得到的一个粗略的位置信息
            switch (errorCode) {
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                    if (mOnce) {
                        mYcMapCallBack.onSuccess(ycLocation);
                        //停止定位
                        stopLocation();
                    }
                    break;
                case BDLocation.TypeGpsLocation:
                    if (mOnce) {
                        mYcMapCallBack.onSuccess(ycLocation);
                        //停止定位
                        stopLocation();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * String flags; locationEnabled starts at CAN_ENABLED.
     */
    public static class LocationEnableFlag{
        public final static String DISABLE = "0";
        public final static String CAN_ENABLED = "1";
        public final static String FORECD_ENABLED = "2";
    }

    /**
     * onSuccess receives fixes started by startLocation, and onLocRegeoSuccess receives the parsed
     * address from regeo.
     */
    public interface LocationCallBack {
        void onSuccess(YcLocation loation);
        void onLocRegeoSuccess(HomeGpsEntity homeGpsEntity);
    }
}
