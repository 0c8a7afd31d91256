/*
 * Wraps the system LocationManager in one shared instance that reports position fixes, last known
 * positions and reverse-geocoded replies through a LocationCallback. init() must run first to
 * fetch the LocationManager, and registerLocationListener() must run before startLocation() so a
 * listener exists to hand to the providers. startLocation() stores the caller's context, checks
 * the enable flag, and startAppLocation() then checks permission, keeps the callback and asks the
 * network and GPS providers for updates. The listener wraps each update in a LocationEntity for
 * onSuccess. unregisterLocationListener() stops the updates and clears the listener, callback and
 * context together.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeGpsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LocationEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class LocationUtils {

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so all
     * callers share the manager, listener, callback and context below.
     */
    private static LocationUtils instance = new LocationUtils();

    private LocationManager locationManager;

    private LocationCallback locationCallback;

    /**
     * Read by startLocation(); it starts at CAN_ENABLED, which lets positioning run.
     */
    private String locationEnabled = LocationEnableFlag.CAN_ENABLED;

    /**
     * Held weakly so this long-lived instance does not keep an Activity reachable; get() returns
     * null once the context has been collected.
     */
    private WeakReference<Context> weakContext;

    /**
     * Minimum interval handed to requestLocationUpdates: 60 * 1000 ms, one minute; the distance
     * below is in meters.
     */
    private static int mLocMinTimeMs = 60 * 1000;

    private static int mLocMinDistanceM = 10;

    private LocationListener locationListener;

    /**
     * CAN_ENABLED and FORECD_ENABLED both start positioning in startLocation(); any other value,
     * DISABLE included, answers onSuccess(null).
     */
    public static class LocationEnableFlag {
        public static final String DISABLE = "0"; //disable
        public static final String CAN_ENABLED = "1";
        public static final String FORECD_ENABLED = "2";
    }

    public static LocationUtils getInstance() {
        return instance;
    }

    private LocationUtils() {
    }

    public void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); //Initialization/get LocationManager
    }

    /**
     * Only builds the listener and stores the context; nothing is requested from the system until
     * startAppLocation() passes this listener on.
     */
    public void registerLocationListener(Context context) {
        weakContext = new WeakReference<>(context);

        // Initialize location listener
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // When no callback is set yet, the fix is wrapped and then dropped.
                LocationEntity locationEntity = new LocationEntity(location);

                // Call the callback interface
                if (locationCallback != null)
                    locationCallback.onSuccess(locationEntity);
            }
        };
    }

    /**
     * Removes updates requested from LocationManager for the listener and clears the fields.
     */
    public void unregisterLocationListener() {
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
        // The fields are cleared even when no updates were requested, so a listener must be
        // registered again before the next start.
        locationListener = null;
        locationCallback = null;
        weakContext = null;
    }

    public interface LocationCallback {
        void onSuccess(LocationEntity locationEntity);

        void onLocRegeoSuccess(HomeGpsEntity locationEntity);
    }

    private void startAppLocation(LocationCallback locationCallback) {
        // Without fine or coarse permission it returns before storing the callback, so the caller
        // hears nothing; weakContext is set by startLocation() just before this call.
        if (!isHasLocationPermission(weakContext.get())) return;

        this.locationCallback = locationCallback;
        /*
         Use Network Provider to get the latest location information
         minTime: specifies the minimum interval for position update
         minDistance: The minimum distance interval between the two position updates.
         */
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mLocMinTimeMs, mLocMinDistanceM,
                    locationListener);

        // Both providers can feed the same listener, so updates may arrive from network and GPS
        // alike; a disabled provider is skipped.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mLocMinTimeMs, mLocMinDistanceM,
                    locationListener);
    }

    /**
     * Using the Android system API to obtain the last known location
     *
     * @return
     */
    public LocationEntity getLastKnownLocation() {
        if (weakContext == null) return null;
        return getLastKnownLocation(weakContext.get());
    }

    /**
     * Using the Android system API to obtain the last known location
     *
     * @return
     */
    public LocationEntity getLastKnownLocation(Context context) {
        // Returns null for a missing context, missing permission, or when no enabled provider has
        // a cached fix.
        if (context == null) return null;

        if (!isHasLocationPermission(context)) return null;

        Location lastKnownLocation = null;

        // Get all providers
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider); //Get the positioning information of the location provider
            if (l == null) {
                continue;
            }
            // getAccuracy() is a radius in meters, so smaller wins: a network fix of 30 m loses to
            // a GPS fix of 8 m; on a tie the earlier provider stays.
            if (lastKnownLocation == null || l.getAccuracy() < lastKnownLocation.getAccuracy()) {//Select the location with the highest precision
                lastKnownLocation = l;
            }
        }
        if (lastKnownLocation == null) return null;
        return new LocationEntity(lastKnownLocation);
    }


    public boolean isHasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if GPS positioning service is enabled in the system
     *
     * @return
     */
    public boolean isGpsServerEnable() {
        if (locationManager == null)
            return false;

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return true;
    }

    /**
     * Needs GPS enabled; with no stored context it answers true on GPS alone, otherwise it also
     * needs a location permission.
     */
    public boolean isQueryLocalEnable() {
        //If GPS service is not enabled, it cannot be located
        if (!isGpsServerEnable())
            return false;
        if (weakContext != null)
            return isHasLocationPermission(weakContext.get());
        return true;
    }

    public boolean isCanShouldShowRequestPermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Start positioning
     *
     * @param context          context
     * @param locationCallback Location callback interface
     */
    public void startLocation(Context context, final LocationCallback locationCallback) {
        weakContext = new WeakReference<>(context);
        // null2Length0 turns a null flag into an empty string, which reaches the default branch
        // instead of making the switch throw.
        switch (StringUtils.null2Length0(locationEnabled)) {
            case LocationEnableFlag.CAN_ENABLED:
            case LocationEnableFlag.FORECD_ENABLED: {// Enforce re positioning
                Context appContext = context.getApplicationContext();
                WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                if (wm != null && wm.isWifiEnabled() && NetworkUtils.checkNetwork(context) == 1) { //wifi是否打开,判断手机是否连接wifi
                    startAppLocation(locationCallback);
                } else {
                    startAppLocation(locationCallback);
                }
            }
            break;
            default:
                // Positioning disabled: the callback is told at once with a null entity, so
                // onSuccess must accept null.
                locationCallback.onSuccess(null);
                break;
        }
    }

    /**
     * Check whether GPS or network location service is enabled
     *
     * @return true Opening state false closing state
     */
    public boolean isLocServiceEnable() {
        // Unlike isGpsServerEnable(), either the GPS or the network provider is enough here.
        if (locationManager == null) return false;

        boolean gpsLS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netLS = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsLS || netLS)
            return true;

        return false;
    }

    private void judgeShowLocAlert(int stringId, Object... param) {
        Context context = weakContext.get();
        LocationEntity locationEntity = new LocationEntity();
        locationEntity.setCoordtype("");
        locationEntity.setResult(false);
        locationEntity.setMsg(context.getString(stringId));
        if (locationCallback != null)
            locationCallback.onSuccess(locationEntity);
    }

    /**
     * Sends the entity's lat,lng pair as WGS-84 coordinates to a reverse-geocoding endpoint and
     * gives the parsed reply to the callback passed in, not the stored one.
     */
    public void regeo(LocationEntity location, final LocationCallback callback) {
        String host = "http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&location=";
        // Tagging with this instance lets OkGo cancel the pending request by tag.
        GetRequest<String> request = OkGo.<String>get(host + location.getLat() + "," + location.getLng()).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Gson maps the JSON body onto HomeGpsEntity; fields absent from the reply keep
                // their defaults.
                HomeGpsEntity homeGpsEntity = new Gson().fromJson(response.body().toString(), HomeGpsEntity.class);
                callback.onLocRegeoSuccess(homeGpsEntity);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
}
