/*
 * Offers one-line static shortcuts over the request builder. Each call builds a fresh
 * XLDataRequest for the given data type and key, attaches a value or lifecycle owner when needed,
 * and runs exactly one operation on it. No shortcut sets an expiration, so every write goes out
 * with the field's default of 0, which the request documents as never expiring. The overloads only
 * fix the value's static type; the storage branch is chosen later by the value's runtime type.
 */
package net.fenrezo.android.core.data;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import java.io.Serializable;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataManager {

    public static Bitmap getAsBitmap(XLDataType dataType, String key) {
        return new XLDataRequest(dataType).setKey(key).get(Bitmap.class);
    }

    public static <T> T getAsObjectByJson(XLDataType dataType, String key, Class<T> objectType) {
        return new XLDataRequest(dataType).setKey(key).getObjectByJson(objectType);
    }

    /**
     * Delegates to get(returnType), so the class picks the branch: String.class reads a string
     * entry, other Serializable classes deserialize bytes, and an unsupported class throws
     * IllegalArgumentException.
     */
    public static <T> T getAsSerializable(XLDataType dataType, String key, Class<T> returnType) {
        return new XLDataRequest(dataType).setKey(key).get(returnType);
    }

    public static String getAsString(XLDataType dataType, String key) {
        return new XLDataRequest(dataType).setKey(key).get(String.class);
    }

    public static <T> void getAsync(LifecycleOwner lifecycleOwner, XLDataType dataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(dataType).setKey(key).setLifeCycleOwner(lifecycleOwner).getAsync(callBack);
    }

    public static <T> void getObjectByJsonAsync(XLDataType dataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(dataType).setKey(key).getObjectByJsonAsync(callBack);
    }

    /**
     * A null value writes nothing; put() turns it into a removal of the key.
     */
    public static void put(XLDataType dataType, String key, String value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).put();
    }

    public static void putAsync(XLDataType dataType, String key, Bitmap value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).putAsync();
    }

    public static void putObjectByJson(XLDataType dataType, String key, Object value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).putObjectByJson();
    }

    public static void putObjectByJsonAsync(XLDataType dataType, String key, Object value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).putObjectByJsonAsync();
    }

    public static void remove(XLDataType dataType, String key) {
        new XLDataRequest(dataType).setKey(key).remove();
    }

    /**
     * Without a lifecycle owner, the request passes null to the background task.
     */
    public static <T> void getAsync(XLDataType dataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(dataType).setKey(key).getAsync(callBack);
    }

    public static <T> void getObjectByJsonAsync(LifecycleOwner lifecycleOwner, XLDataType dataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(dataType).setKey(key).setLifeCycleOwner(lifecycleOwner).getObjectByJsonAsync(callBack);
    }

    public static void put(XLDataType dataType, String key, Bitmap value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).put();
    }

    public static void putAsync(XLDataType dataType, String key, Serializable value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).putAsync();
    }

    public static void put(XLDataType dataType, String key, Serializable value) {
        new XLDataRequest(dataType).setKey(key).setValue(value).put();
    }

}
