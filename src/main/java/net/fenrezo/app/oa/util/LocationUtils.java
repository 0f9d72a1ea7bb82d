/*
 * Process-wide singleton that tracks the device location while at least one monitor is registered.
 * startMonitor adds a monitor and, on first use with permission, registers the listener with the
 * best provider and seeds the cached fix from last-known GPS, network or passive data. The
 * listener updates the cached location. stopMonitor drops the listener and the manager once the
 * set is empty, so a later start sets them up again. Monitors are plain marker objects held in the
 * set and are never called back. Callers read the cached fix through getLocation or
 * getLocationGPS.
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
import androidx.core.app.ActivityCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;

public class LocationUtils {

    /**
     * 定位监听者标记接口
     */
    public interface ILocationMonitor {
    }

    private static final String TAG = "LocationUtils";

    /**
     * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
     * distance in meters.
     */
    private static final long MIN_UPDATE_DURATION = 1000;
    private static final long MIN_UPDATE_DISTANCE = 10;

    private LocationManager mLocationManager;
    /**
     * A HashSet, so registering the same monitor twice counts once and a single stopMonitor
     * removes it.
     */
    private Set<ILocationMonitor> mILocationMonitors = new HashSet<>();
    private Context mContext;
    private Location mLocation;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationUtils instance;

    /**
     * Lazily creates the instance with the application context from XLApp.get().
     */
    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils(XLApp.get());
                }
            }
        }
        return instance;
    }

    private LocationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * synchronized together with stopMonitor so the monitor set and the manager change together.
     */
    public synchronized void startMonitor(@NonNull ILocationMonitor iLocationMonitor) {
        mILocationMonitors.add(iLocationMonitor);
        checkAndInit();
    }

    private void checkAndInit() {
        // The manager is set up while none is active, and only with permission. Without it, every later
        // startMonitor or getLocation call tries again.
        if (mLocationManager == null && checkPermission()) {
            //第一次启动
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // A null provider resets the manager so the next call runs setup again.
            String provider = getBestProvider();
            if (provider == null) {
                mLocationManager = null;
                return;
            }
            //绑定监听，设置最小时间间隔和最小距离改变间隔
            mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
            // Seeds the cache right away, since the listener may not report a fix for a while.
            getLastKnownLocation();
        }
    }

    /**
     * Tries GPS, then network, then passive. If all are null, setLocation keeps the previous fix.
     */
    private void getLastKnownLocation() {
        Location location;
        //优先获取GPS定位数据
        location = getGPSLocation();
        //获取网络定位数据
        if (location == null) {
            location = getNetworkLocation();
        }
        if (location == null) {
            location = getPassiveLocation();
        }
        setLocation(location);
    }

    /**
     * Permission is checked again here because getLastKnownLocation needs it.
     */
    private Location getGPSLocation() {
        return checkPermission() && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ?
                mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    }

    private Location getNetworkLocation() {
        return checkPermission() && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?
                mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
    }

    private Location getPassiveLocation() {
        return checkPermission() && mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ?
                mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
    }

    /**
     * enabledOnly is true, so only enabled providers are considered and null can come back.
     */
    private String getBestProvider() {
        //获取定位参数
        Criteria criteria = new Criteria();
        //设定为高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //允许产生开销
        criteria.setCostAllowed(true);
        //获取最佳服务对象
        return mLocationManager.getBestProvider(criteria, true);
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //状态变化时重新请求定位更新
            if (checkPermission()) {
                mLocationManager.requestLocationUpdates(getBestProvider(), MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Removing an unregistered monitor leaves the set unchanged. Updates stop only once the set is
     * empty and a manager exists.
     */
    public synchronized void stopMonitor(ILocationMonitor iLocationMonitor) {
        mILocationMonitors.remove(iLocationMonitor);
        if (CommonUtil.isEmpty(mILocationMonitors) && mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            // Cleared so that checkAndInit sees null and registers again on the next startMonitor.
            mLocationManager = null;
        }
    }

    @Nullable
    public Location getLocation() {
        checkAndInit();
        return mLocation;
    }

    /**
     * Longitude comes first, then latitude, using Locale.US so the decimal separator is a dot,
     * e.g. longitude 116.4 and latitude 39.9 give "116.400000,39.900000". Returns null while no
     * fix is cached.
     */
    public String getLocationGPS() {
        Location location = getLocation();
        if (location == null) {
            return null;
        }
        return String.format(Locale.US, "%f,%f", location.getLongitude(), location.getLatitude());
    }

    /**
     * A null fix is ignored so the last known location is kept.
     */
    private void setLocation(@Nullable Location location) {
        if (location == null) {
            return;
        }
        mLocation = location;

        LogManager.e(TAG, "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
    }

    /**
     * Either fine or coarse permission is enough; the check fails and logs only when both are
     * missing.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogManager.e(TAG, "没有定位权限");
            return false;
        }
        return true;
    }
}
