/*
 * Stores data in one XLCache held for the life of the instance, rooted at the directory returned
 * by genCachePath and capped at 500 MB. Typed calls pass straight to the cache with their
 * expiration, and the JSON methods go through the string entries.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.android.core.cache.XLCache;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

class XLDataStorageCache implements IXLDataStorage {

    /**
     * 500 * 1024 * 1024 = 524,288,000, which fits in an int, so the product does not overflow
     * before widening to long.
     */
    private static final long MAX_SIZE = 500 * 1024 * 1024;

    private final XLCache xlCache;

    XLDataStorageCache() {
        // genCachePath is called from this constructor, so a subclass override runs before the
        // subclass's own fields are set and must rely only on constant data.
        xlCache = new XLCache(new File(genCachePath()), XLLibCoreUtils.getVersionCode(), MAX_SIZE);
    }

    @Override
    public void clear() {
        xlCache.clear();
    }

    protected String genCachePath() {
        return XLFileManager.getDir(XLDataType.Cache, "xlCacheData");
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        return xlCache.getAsBitmap(key);
    }

    @Override
    public Serializable getAsSerializable(String key) {
        return xlCache.getAsSerializable(key);
    }

    @Override
    public String getAsString(String key) {
        return xlCache.getAsString(key);
    }

    @Override
    public <T> T getObjectByJson(String key, Class<T> objectType) {
        return JsonUtil.jsonToObject(getAsString(key), objectType);
    }

    @Override
    public void put(String key, String value, long expiration) {
        xlCache.put(key, value, expiration);
    }

    @Override
    public void putObjectByJson(String key, Object value, long expiration) {
        put(key, JsonUtil.objectToJson(value), expiration);
    }

    @Override
    public void remove(String key) {
        xlCache.remove(key);
    }

    @Override
    public void put(String key, Bitmap value, long expiration) {
        xlCache.put(key, value, expiration);
    }

    @Override
    public void put(String key, Serializable value, long expiration) {
        xlCache.put(key, value, expiration);
    }
}
