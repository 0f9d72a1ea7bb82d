/*
 * Singleton that turns HTTP cache lifetimes into changing image cache signatures for whitelisted
 * hosts. insertOrUpdate(Response) reads the max-age of a response and stores an expiry time in
 * seconds through the injected provider. generateSignature later compares that time with the clock
 * and, once it has passed, bumps the URL's tick count, which changes the signature and so the
 * cache key. Until setImageCacheStorage supplies a provider, each method does nothing, returns
 * null or returns the plain URL.
 */
package net.fenrezo.android.core.image.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 只有在当前时间 >= 过期时间 时，才会更新TickCount，
 * 生成的signature为 url + TickCount（TickCount为0时直接使用url）
 */
public class ImageHttpCacheManager {

    /**
     * Thirty days in seconds (2592000), the lifetime assumed for responses without a usable
     * max-age.
     */
    public static final long CACHE_SERVER_FOREVER_FLAG = 30 * 24 * 60 * 60;//一个月60 * 60 * 24 * 30
    /**
     * Stored as cacheEndTime after a tick bump, marking the entry as already refreshed until a new
     * response sets a real end time; parseCacheText also returns it on bad input.
     */
    public static final long CACHE_INVALIDATE = -1;

    private static final ImageHttpCacheManager ourInstance = new ImageHttpCacheManager();

    public static ImageHttpCacheManager getInstance() {
        return ourInstance;
    }

    private IImageCacheProvider mImageCacheStorage;

    private ImageHttpCacheManager() {
    }

    /**
     * A null provider turns all tracking off again.
     */
    public void setImageCacheStorage(IImageCacheProvider imageCacheStorage) {
        mImageCacheStorage = imageCacheStorage;
    }

    public ImageCacheTinyEntity query(String originUrl) {
        if (mImageCacheStorage == null) {
            return null;
        }

        return mImageCacheStorage.query(originUrl);
    }

    /////////////////////////////////DB操作/////////////////////////////////////////

    public void deleteCache(String originUrl) {
        if (mImageCacheStorage == null) {
            return;
        }

        mImageCacheStorage.deleteCache(originUrl);
    }

    /**
     * Rewrites only the end time and keeps the stored tick count, or uses 0 for a URL not yet
     * stored.
     */
    private void insertOrUpdate(String originUrl, long curMills) {
        if (mImageCacheStorage == null) {
            return;
        }

        int tickCount = 0;
        ImageCacheTinyEntity entity = mImageCacheStorage.query(originUrl);
        if (entity != null) {
            tickCount = entity.tickCount;
        }
        mImageCacheStorage.insertOrUpdate(originUrl, tickCount, curMills);
    }

    public void insertOrUpdate(Response response) {
        if (mImageCacheStorage == null) {
            return;
        }

        if (response == null) {
            return;
        }

        HttpUrl httpUrl = response.request().url();
        String url = httpUrl.toString();
        if (!trackHttpCache(url)) {
            return;
        }

        // A missing or unparseable max-age yields -1, and the next line treats that, or 0, as the
        // 30-day lifetime.
        long seconds = parseCacheText(findCacheMaxAge(response));
        seconds = seconds <= 0 ? CACHE_SERVER_FOREVER_FLAG : seconds;
        // An untracked URL is only added when its lifetime is under 30 days, while an already
        // tracked URL gets its end time refreshed in every case. Example: max-age=3600 stores now
        // + 3600.
        if (seconds < CACHE_SERVER_FOREVER_FLAG || mImageCacheStorage.query(url) != null) {
            // Holds whole seconds since the epoch, the same unit as seconds and as the clock in
            // generateSignature.
            long millis = new Date().getTime() / 1000;
            insertOrUpdate(url, millis + seconds);
        }
    }


    //缓存过期时递增TickCount，使新取得的signature唯一
    String generateSignature(String url) {
        if (mImageCacheStorage == null) {
            return url;
        }

        if (!trackHttpCache(url)) {
            return url;
        }

        ImageCacheTinyEntity entity = mImageCacheStorage.query(url);
        if (entity == null) {
            return url;
        }

        long cacheEndTime = entity.cacheEndTime;
        long curTime = new Date().getTime() / 1000;

        // When the entry has expired and has not yet been bumped, raise the tick and store
        // CACHE_INVALIDATE, so later calls reuse the new tick rather than bump again. Example:
        // tick 2 past its end time returns url + "3", as does each later call until a response
        // records a new end time.
        if (cacheEndTime != CACHE_INVALIDATE && curTime >= cacheEndTime) {
            int tickCount = entity.tickCount + 1;
            mImageCacheStorage.insertOrUpdate(url, tickCount, CACHE_INVALIDATE);
            return url + tickCount;
        } else {
            // Tick 0 keeps the bare URL, so an entry that has never expired shares its key with an
            // untracked load of the same URL.
            if (entity.tickCount == 0) {
                return url;
            } else {
                return url + entity.tickCount;
            }
        }
    }

    /////////////////////////////////私有方法/////////////////////////////////////////

    private long parseCacheText(String cacheText) {
        long seconds;
        try {
            // Any parse failure, including null from findCacheMaxAge or surrounding spaces, gives
            // CACHE_INVALIDATE.
            seconds = Long.parseLong(cacheText);
        } catch (Exception e) {
            seconds = CACHE_INVALIDATE;
        }

        return seconds;
    }

    private String findCacheMaxAge(Response response) {
        String cacheControlHeader = response.header("cache-control");
        if (TextUtils.isEmpty(cacheControlHeader)) {
            return null;
        }

        // Takes the text after "=" in the first comma-separated directive that contains max-age.
        // Example: "public, max-age=600" yields "600".
        String[] splitter = cacheControlHeader.split(",");
        for (String iterator : splitter) {
            if (iterator.contains("max-age")) {
                String value = iterator.split("=")[1];
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }

        return null;
    }

    private boolean trackHttpCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // Callers check mImageCacheStorage for null before this runs; the host must equal a
        // whitelist entry ignoring case, and subdomains do not match.
        String[] list = mImageCacheStorage.getWhiteHostList();
        for (String iterator : list) {
            if (host.equalsIgnoreCase(iterator)) {
                return true;
            }
        }

        return false;
    }
}
