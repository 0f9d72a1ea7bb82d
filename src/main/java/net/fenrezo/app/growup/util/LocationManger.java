/*
 * Wraps the AMap location client and POI search to list places near the device or matching a
 * keyword. startLocation clears the stored coordinates and starts the client. A successful fix
 * records latitude, longitude and city code and starts a page-1 nearby search. Results are
 * appended to mPoiItems, and the listener gets a copy. clear destroys the client, so init must run
 * again before startLocation.
 */
package net.fenrezo.app.growup.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationManger implements AMapLocationListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    //高德地图 声明mlocationClient对象
    private AMapLocationClient mLocationClient;
    /**
     * Zero in both fields stands for no fix yet; search(int) limits results to a radius only when
     * both are non-zero.
     */
    private double mLatitude, mLongitude;
    private List<PoiItem> mPoiItems;
    private String cityCode;
    private Context mContext;
    private OnLocationListener mOnLocationListener;
    /**
     * Passed as the type argument of the nearby query, with an empty keyword, so results are
     * filtered by these pipe-separated type names rather than by text.
     */
    String searchKey = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    public LocationManger(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public void clear() {
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    public void init() {
        mLocationClient = new AMapLocationClient(mContext);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000L);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Coordinates and the city code are stored only when getErrorCode() returns 0, and only then does a
        // page-1 search start. Any other result reports onFail.
        if (location != null && location.getErrorCode() == 0) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            cityCode = location.getCityCode();
            // search(1) replaces mPoiItems, so each new successful fix discards pages loaded after
            // an earlier one.
            search(1);
        } else {
            if (mOnLocationListener != null) {
                mOnLocationListener.onFail();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.d("LocationManger", "onPoiItemSearched ");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Any result code other than 1000 reports onFail and leaves mPoiItems as it was.
        if (rCode != 1000) {
            if (mOnLocationListener != null) {
                mOnLocationListener.onFail();
            }
            return;
        }
        mPoiItems.addAll(poiResult.getPois());
        if (mOnLocationListener != null) {
            // A copy is handed over so the listener's list does not change when the next page is
            // appended to mPoiItems.
            mOnLocationListener.onSuccess(new ArrayList<>(mPoiItems));
        }
    }

    public void search(int page) {
        if (page == 1) {
            mPoiItems = new ArrayList<>();
        }
        PoiSearch.Query query =
                new PoiSearch.Query("", searchKey, cityCode);
        query.setPageSize(15);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        if (mLatitude != 0 && mLongitude != 0) {
            // The bound is a 6000-metre circle around the last fix; without a fix, the query is
            // limited only by cityCode.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 6000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void searchInputing(String keyWord) {
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, "");
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.mOnLocationListener = onLocationListener;
    }

    public void startLocation() {
        mLatitude = 0;
        mLongitude = 0;
        mLocationClient.startLocation();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }

    public void search(String keyWord, int page) {
        if (page == 1) {
            mPoiItems = new ArrayList<>();
        }
        Log.d("LocationManger", "search " + keyWord + " page" + page);
        // An empty or null keyword falls back to the nearby type search for the same page, keeping
        // the reset already done for page 1.
        if (TextUtils.isEmpty(keyWord)) {
            search(page);
            return;
        }
        PoiSearch.Query query =
                new PoiSearch.Query(keyWord, "", cityCode);
        query.setPageSize(15);
        query.setPageNum(page);
        // Keyword queries set no search bound, so results are limited only by cityCode.
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    /**
     * onSuccess receives every item gathered since the last page-1 search; onFail covers both a
     * failed fix and a failed search.
     */
    public interface OnLocationListener {
        void onSuccess(List<PoiItem> poiItems);

        void onFail();
    }
}
