/*
 * Process-wide singleton that caches the most recent device location. Once a location permission
 * is granted, checkAndInit lazily gets the LocationManager, subscribes mLocationListener to the
 * best enabled provider, and seeds the cache from the last known GPS, network or passive fix.
 * getLocation and getLocationGPS read the cache and initialise on demand. startMonitor and
 * stopMonitor track users; when the last one leaves, updates stop and mLocationManager is cleared
 * so the next call sets everything up again.
 */
package net.fenrezo.app.oa.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;

public class XLLocationManager {
    private static final String TAG = "XLLocationManager";
    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile XLLocationManager instance;
    private Context mContext;
    private LocationManager mLocationManager;
    private Location mLocation;
    /**
     * Minimum interval in milliseconds and minimum distance in meters between updates, both passed
     * to requestLocationUpdates.
     */
    private static final long MIN_UPDATE_DURATION = 1000;
    private static final long MIN_UPDATE_DISTANCE = 10;

    /**
     * Holds monitors only to know when none remain; no method is called on them.
     */
    private Set<ILocationMonitor> mILocationMonitors = new HashSet<>();

    private XLLocationManager(Context context) {
        mContext = context;
    }

    public static XLLocationManager getInstance() {
        if (instance == null) {
            synchronized (XLLocationManager.class) {
                if (instance == null) {
                    instance = new XLLocationManager(XLApp.get());
                }
            }
        }
        return instance;
    }

    private void checkAndInit() {
        // mLocationManager doubles as the initialised flag, and it is reset to null when no
        // provider is found so a later call retries.
        if (mLocationManager == null) {
            if (!checkPermission()) {
                return;
            }
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            String provider = getBestProvider();
            if (provider == null) {
                mLocationManager = null;
                return;
            }
            mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
            // Seeds mLocation right away, since the listener only reports new fixes.
            getLastKnownLocation();
        }
    }

    public String getLocationGPS() {
        Location location = getLocation();
        if (location == null) {
            return null;
        }
        // Longitude comes first, with six decimals and Locale.US dot separators, e.g.
        // "121.473700,31.230400"; null when no fix is cached.
        return String.format(Locale.US, "%f,%f", location.getLongitude(), location.getLatitude());
    }

    @Nullable
    public Location getLocation() {
        checkAndInit();
        // May be null before any fix, and keeps the last fix even after updates stop.
        return mLocation;
    }

    private boolean checkPermission() {
        // Either fine or coarse permission is enough.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogManager.e(TAG, "没有定位权限");
            return false;
        }
        return true;
    }


    private void setLocation(@Nullable Location location) {
        // Null fixes are ignored so the previous location stays.
        if (location != null) {
            mLocation = location;
            LogManager.e(TAG, "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
        }
    }

    private void getLastKnownLocation() {
        // GPS 优先，其次网络，最后 passive
        Location cLocation = getGPSLocation();
        if (cLocation == null) {
            cLocation = getNetworkLocation();
        }
        if (cLocation == null) {
            cLocation = getPassiveLocation();
        }
        setLocation(cLocation);
    }

    /**
     * Called only from checkAndInit after mLocationManager is set; a disabled provider or a
     * missing permission gives null without querying last known location.
     */
    private Location getGPSLocation() {
        if (!checkPermission()) {
            return null;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location cLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return cLocation;
        }
        return null;
    }

    private Location getNetworkLocation() {
        if (!checkPermission()) {
            return null;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location cLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return cLocation;
        }
        return null;
    }

    private Location getPassiveLocation() {
        if (!checkPermission()) {
            return null;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            Location cLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            return cLocation;
        }
        return null;
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 状态变化时重新选择 Provider 请求更新
            if (!checkPermission()) {
                return;
            }
            // Re-registers the same listener on whichever provider is best at this moment.
            mLocationManager.requestLocationUpdates(getBestProvider(), MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Asks for fine accuracy and allows providers with cost; enabledOnly true means only an
     * enabled provider is returned, or null when none is.
     */
    private String getBestProvider() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setCostAllowed(true);
        return mLocationManager.getBestProvider(c, true);
    }

    public interface ILocationMonitor {
    }

    /**
     * Registers the monitor and starts location updates if they aren't running yet.
     */
    public synchronized void startMonitor(@NonNull ILocationMonitor monitor) {
        mILocationMonitors.add(monitor);
        checkAndInit();
    }

    /**
     * Updates stop only once the set is empty; the cached location is kept for later reads.
     */
    public synchronized void stopMonitor(ILocationMonitor monitor) {
        mILocationMonitors.remove(monitor);
        if (CommonUtil.isEmpty(mILocationMonitors)) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
                mLocationManager = null;
            }
        }
    }
}
