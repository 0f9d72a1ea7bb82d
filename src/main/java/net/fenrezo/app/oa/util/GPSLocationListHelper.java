/*
 * Finds a single device location through the AMap client and then runs an AMap POI search near it,
 * handing each page of results to a callback. startLocation clears the stored position and
 * requests one high-accuracy fix. onLocationChanged stores latitude, longitude and city code, then
 * starts a first-page search unless rendering is disabled for the first fix. searchImpl queries by
 * keyword, or by a fixed category list when there is no keyword, inside the city and within 6000
 * metres of the fix. The helper watches its LifecycleOwner and, on ON_DESTROY, stops observing and
 * destroys the location client.
 */
package net.fenrezo.app.oa.util;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

import net.fenrezo.android.core.common.XLApp;

public class GPSLocationListHelper implements
        LifecycleObserver,
        AMapLocationListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * A "|"-separated category list, used as the query type only when no search key is set.
     */
    public static final String SEARCH_CATEGORY = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
    private IGPSLocationCallback mIGPSLocationCallback;

    private LifecycleOwner mLifecycleOwner;
    private AMapLocationClient mLocationClient;

    private int mPageSize = 10;
    /**
     * Pages are counted from 1. search resets to 1 and searchMore moves forward one page.
     */
    private int mPageIndex = 1;

    /**
     * Zero means there is no fix yet. It marks the first fix and also leaves out the distance
     * bound.
     */
    private double mLatitude;
    private double mLongitude;
    private String mSearchKey;
    private String mCityCode;
    /**
     * When true, the first fix after startLocation only stores the position and starts no search.
     */
    private boolean mDisableSearchRender;


    /**
     * Registers for lifecycle events and sets up the client with the application context. Nothing
     * is located until startLocation is called.
     */
    public GPSLocationListHelper(LifecycleOwner lifecycleOwner, IGPSLocationCallback IGPSLocationCallback) {
        mIGPSLocationCallback = IGPSLocationCallback;
        mLifecycleOwner = lifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
        mLocationClient = new AMapLocationClient(XLApp.get());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000L);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // The observer is removed and the owner reference cleared before the client is destroyed,
        // so this runs only once per owner.
        unRegisterLifeCircleCall();
        mLocationClient.onDestroy();
    }

    private void searchImpl() {
        PoiSearch.Query query;
        // A keyword search replaces the category filter, and both are limited to the current city
        // code.
        if (TextUtils.isEmpty(mSearchKey)) {
            query = new PoiSearch.Query(null, SEARCH_CATEGORY, mCityCode);
        } else {
            query = new PoiSearch.Query(mSearchKey, null, mCityCode);
        }
        query.setPageSize(mPageSize);
        query.setPageNum(mPageIndex);
        PoiSearch poiSearch = new PoiSearch(XLApp.get(), query);
        // The bound is added only when both coordinates are nonzero, so a search before the first
        // fix covers the whole city.
        if (mLatitude != 0 && mLongitude != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 6000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void unRegisterLifeCircleCall() {
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
            mLifecycleOwner = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // This is read before the coordinates are overwritten. Because startLocation zeroes
            // latitude, the first fix after each start counts as first.
            boolean firstLocation = mLatitude == 0;
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
            mCityCode = aMapLocation.getCityCode();
            if (firstLocation) {
                // When rendering is disabled, the first fix only stores the position. Each
                // startLocation gets one fix.
                if (mDisableSearchRender) {
                    return;
                }
            }
            search();
        } else {
            // Called both for a null location and for any nonzero error code.
            if (mIGPSLocationCallback != null) {
                mIGPSLocationCallback.onLocationFail();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The same callback gets the results of search and of searchMore, so the caller must track
        // whether a page replaces earlier results or adds to them.
        if (rCode == 1000) {//success
            mIGPSLocationCallback.onLocationSuccess(poiResult.getPois());
        } else {
            if (mIGPSLocationCallback != null) {
                mIGPSLocationCallback.onLocationFail();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void search() {
        mPageIndex = 1;
        searchImpl();
    }

    public void searchMore() {
        // The page number grows before the query, so the first call asks for page 2. It reuses the
        // stored key, city and position.
        mPageIndex++;
        searchImpl();
    }

    public void setDisableSearchRender(boolean disableSearchRender) {
        mDisableSearchRender = disableSearchRender;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void startLocation() {
        // Clearing the position makes the next fix count as first and removes the distance bound
        // until it arrives.
        mLatitude = 0;
        mLongitude = 0;
        mLocationClient.startLocation();
    }

    public interface IGPSLocationCallback {
        void onLocationSuccess(List<PoiItem> poiItems);

        void onLocationFail();
    }
}
