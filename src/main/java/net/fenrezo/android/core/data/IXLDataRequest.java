/*
 * Declares the operations of one data request: read a value by class or via JSON, synchronously or
 * through a callback, write it, remove it, or clear storage.
 */
package net.fenrezo.android.core.data;

import androidx.annotation.Nullable;

public interface IXLDataRequest {

    void clear();

    <T> T get(Class<T> returnType);

    <T> void getAsync(DataCallBack<T> callBack);

    <T> T getObjectByJson(Class<T> objectType);

    <T> void getObjectByJsonAsync(DataCallBack<T> callBack);

    void put();

    void putAsync();

    void putObjectByJson();

    void putObjectByJsonAsync();

    void remove();

    interface DataCallBack<T> {
        void onGetData(@Nullable T data);
    }
}
