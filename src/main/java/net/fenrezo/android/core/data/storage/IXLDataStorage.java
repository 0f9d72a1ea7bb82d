/*
 * Defines one storage backend: typed reads and writes for strings, bitmaps and Serializable
 * objects, a JSON path for arbitrary objects, removal by key, and clearing. Writes carry an
 * expiration.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface IXLDataStorage {

    void clear();

    Bitmap getAsBitmap(String key);

    Serializable getAsSerializable(String key);

    String getAsString(String key);

    <T> T getObjectByJson(String key, Class<T> objectType);

    void put(String key, String value, long expiration);

    void putObjectByJson(String key, Object value, long expiration);

    void remove(String key);

    void put(String key, Bitmap value, long expiration);

    void put(String key, Serializable value, long expiration);
}
