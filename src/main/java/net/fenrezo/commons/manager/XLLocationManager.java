/*
 * Wraps the location SDK client in a shared instance that answers startLocation with a coordinate
 * fix, keeping the last good latitude, longitude and place name in SettingUtil. init or
 * getInstance must run first, to seed the coordinates from that cache and create the client.
 * startLocation then either reports success at once, when a positive fix is under a minute old, or
 * sets up and starts the client. Fixes arrive in onReceiveLocation, which retries null results,
 * falls back to the cache, stops the client and calls the stored listener with success or failure.
 */
package net.fenrezo.commons.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import net.fenrezo.android.common.setting.SettingUtil;

public class XLLocationManager implements BDLocationListener
{
    /**
     * Sixty seconds, used both as the SDK scan interval and as the age after which ifReLoc asks
     * for a new fix.
     */
    private static final int timeSpan = 60000;
    /**
     * Time the last request began, not when a fix arrived; 0 means no request yet, so the first
     * ifReLoc check always returns true.
     */
    private long updateTime;
    private double latitude;
    private double longitude;
    /**
     * Consecutive null fixes seen so far; it is reset only after the cache fallback.
     */
    private int count;
    private static XLLocationManager mInstance;
    private Context context;
    private VLocationListener listener;

    private LocationClient locationClient;

    /**
     * A null context leaves the current instance untouched. A non-null one always builds a new
     * instance, seeded from the cached coordinates.
     */
    public static void init(Context context)
    {
        if (context != null)
        {
            mInstance = new XLLocationManager(context.getApplicationContext());
            mInstance.initData();
        }
    }

    /**
     * Every call with a non-null context goes through init and so returns a new instance. A null
     * context returns the existing one, which is null if init never ran.
     */
    public static XLLocationManager getInstance(Context context)
    {
        init(context);
        return mInstance;
    }

    public XLLocationManager(Context context)
    {
        this.context = context;
    }

    private void initData()
    {
        latitude = SettingUtil.getCityLat();
        longitude = SettingUtil.getCityLon();

        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(this);
    }

    /**
     * Resetting updateTime makes the next startLocation request a new fix even if the last one is
     * recent.
     */
    public void release()
    {
        stopLocation();
        updateTime = 0;
    }

    /**
     * gcj02 sets the coordinate system of returned fixes, and the address flag is what makes
     * getCity and getDistrict available to setLocationFromLoc.
     */
    private void initOption()
    {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setScanSpan(timeSpan);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    /**
     * 重新启动定位,如果有数据没有synch到本地，可以主动触发这个方法重新定位，不停止上次定位过程
     */
    public void startLocation(VLocationListener listener)
    {
        this.listener = listener;
        // For example, a call 30000 ms after the last request, with positive cached coordinates,
        // skips the SDK and reports success from the stored values.
        if (!ifReLoc())
        {
            if (this.listener != null)
            {
                this.listener.onLocationSucess();
            }
            return;
        }
        // Stamped before the request is sent, so the one-minute window counts from now even if
        // this fix later fails.
        updateTime = System.currentTimeMillis();
        // stopLocation nulls the client, so a new one is built and re-registered here after any
        // earlier stop.
        if (locationClient == null)
        {
            locationClient = new LocationClient(context);
            locationClient.registerLocationListener(this);
        }
        initOption();
        if (locationClient.isStarted())
        {
            locationClient.requestLocation();
        }
        else
        {
            locationClient.start();
            locationClient.requestLocation();
        }
    }

    public void startLocation()
    {
        startLocation(null);
    }

    /**
     * Only acts on a running client; after stopLocation it does nothing.
     */
    public void restartLocation()
    {
        if (locationClient != null && locationClient.isStarted())
        {
            locationClient.registerLocationListener(this);
            locationClient.requestLocation();
        }
    }

    public void stopLocation()
    {
        if (locationClient != null && locationClient.isStarted())
        {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        // The client is cleared even when it was not started. After that, restartLocation does
        // nothing until startLocation or init builds a new client.
        locationClient = null;
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        if (location == null)
        {
            // The first three nulls (count 0, 1, 2) each ask for another fix, and the fourth falls
            // back to the cached coordinates.
            if (count < 3)
            {
                restartLocation();
                count++;
            }
            else
            {
                setLocationFromCache();
                count = 0;
            }
        }
        else
        {
            setLocationFromLoc(location);
        }
    }

    private void setLocationFromCache()
    {
        //取出缓存
        double tempLat = SettingUtil.getCityLat();
        double tempLon = SettingUtil.getCityLon();
        // The cache holds 0,0 when nothing was ever saved, which counts as no location.
        if (tempLat == 0 && tempLon == 0)
        {//如果缓存也为空，则返回定位失败
            if (listener != null)
            {
                listener.onLocationFailed();
            }
        }
        else
        {
            latitude = tempLat;
            longitude = tempLon;
            if (listener != null)
            {
                listener.onLocationSucess();
            }
        }
        // Runs on both branches, so the client is always released after a cache answer.
        stopLocation();
    }

    /**
     * 如果前面有定位过，则根据前面的数据，做是否要重新定位的判断
     */
    private boolean ifReLoc()
    {
        long tempTimeSpan = System.currentTimeMillis() - updateTime;
        // Any coordinate at or below zero counts as missing and forces a new fix, whatever its
        // age.
        if (latitude <= 0 || longitude <= 0 || tempTimeSpan >= timeSpan)
        {
            return true;
        }
        return false;
    }

    private void setLocationFromLoc(BDLocation location)
    {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        if (lat == 0 && lon == 0)
        {//百度地图出现定位点经纬度均为0的情况，需要做特殊处理
            setLocationFromCache();
        }
        else
        {
            latitude = lat;
            longitude = lon;
            SettingUtil.setCityLat(lat);
            SettingUtil.setCityLon(lon);

            String district = location.getDistrict();
            // The SDK can return the literal text null, so that is treated like an empty district.
            // A city of A with district B is stored as A,B, and with no district as A alone.
            if (!TextUtils.isEmpty(district) && !district.equals("null"))
            {
                district = "," + district;
            }
            else
            {
                district = "";
            }
            SettingUtil.setLocation(location.getCity() + district);
            // The client is stopped before the listener runs, so a startLocation from inside the
            // callback builds a new client.
            stopLocation();
            if (listener != null)
            {
                listener.onLocationSucess();
            }
        }

    }

    public interface VLocationListener
    {
        void onLocationSucess();

        void onLocationFailed();
    }

}
