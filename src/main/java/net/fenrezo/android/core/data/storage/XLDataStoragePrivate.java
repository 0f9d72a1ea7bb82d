/*
 * Keeps private data in the default multi-process MMKV instance from MMKVHelper, so that instance
 * must first be initialized through MMKVHelper.init. Strings are stored as MMKV strings, while
 * bitmaps and Serializable objects are converted to byte arrays by CacheUtils. No expiration time
 * is stored.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.Serializable;

import net.fenrezo.android.core.cache.CacheUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.MMKVHelper;

class XLDataStoragePrivate implements IXLDataStorage {

    @Override
    public void clear() {
        //do nothing...
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        byte[] bytes = MMKVHelper.get().decodeBytes(key);
        // Empty byte arrays are treated as absent here, while getAsSerializable checks only for
        // null.
        if (bytes != null && bytes.length > 0) {
            return CacheUtils.bytesToBitmap(bytes);
        }
        return null;
    }

    @Override
    public Serializable getAsSerializable(String key) {
        byte[] bytes = MMKVHelper.get().decodeBytes(key);
        if (bytes != null) {
            return (Serializable) CacheUtils.bytesToObject(bytes);
        }
        return null;
    }

    @Override
    public String getAsString(String key) {
        return MMKVHelper.get().decodeString(key);
    }

    @Override
    public <T> T getObjectByJson(String key, Class<T> objectType) {
        return JsonUtil.jsonToObject(getAsString(key), objectType);
    }

    @Override
    public void put(String key, String value, long expiration) {
        MMKVHelper.get().encode(key, value);
    }

    @Override
    public void putObjectByJson(String key, Object value, long expiration) {
        // The JSON text is stored as a plain string entry, which getObjectByJson reads back
        // through getAsString.
        put(key, JsonUtil.objectToJson(value), expiration);
    }

    @Override
    public void remove(String key) {
        MMKVHelper.get().remove(key).commit();
    }

    @Override
    public void put(String key, Bitmap value, long expiration) {
        MMKVHelper.get().encode(key, CacheUtils.bitmapToBytes(value));
    }

    @Override
    public void put(String key, Serializable value, long expiration) {
        MMKVHelper.get().encode(key, CacheUtils.objectToBytes(value));
    }
}
