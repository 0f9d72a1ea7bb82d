/*
 * Wraps an AMap location client to answer one position request at a time. The constructor builds
 * and configures the client, and startLocation stores a listener and starts the client. The first
 * callback stops the client and reports either "longitude,latitude" or a failure. onDestroy
 * releases the client when the owner is done.
 */
package net.fenrezo.app.oa.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import net.fenrezo.android.core.common.XLApp;

import java.util.Locale;

public class ALocationManager implements AMapLocationListener {

    private AMapLocationClient mLocationClient;
    private OnLocationListener mOnLocationListener;

    public ALocationManager() {
        init();
    }

    public void init() {
        //初始化定位
        mLocationClient = new AMapLocationClient(XLApp.get());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置是否强制刷新WIFI，默认为强制刷新 每次定位主动刷新WIFI模块
        mLocationOption.setOnceLocation(false);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void onDestroy() {
        mLocationClient.onDestroy();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopped before the listener check so the client halts even when no listener is set.
        mLocationClient.stopLocation();
        if (mOnLocationListener == null) {
            return;
        }

        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Locale.US keeps a dot as the decimal point, and %f prints six decimals with
            // longitude first, for example "120.500000,30.250000".
            mOnLocationListener.onSuccess(String.format(Locale.US, "%f,%f", aMapLocation.getLongitude(), aMapLocation.getLatitude()));
        } else {
            mOnLocationListener.onFail();
        }
    }

    public void startLocation(OnLocationListener onLocationListener) {
        // A later call replaces the earlier listener, so only the newest caller hears the next
        // result.
        mOnLocationListener = onLocationListener;
        mLocationClient.startLocation();
    }

    public interface OnLocationListener {
        void onSuccess(String localtion);

        void onFail();
    }
}
