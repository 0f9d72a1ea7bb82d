/*
 * Carries out a request against the storage backend that the factory returns for the request's
 * data type, asking for it on every operation. Reads pick a typed getter from the requested class,
 * and writes pick a typed put from the value's runtime class. The async variants wrap the same
 * synchronous methods: writes run on XLExecutor.DEFAULT, and reads run in an XLTask tied to an
 * optional lifecycle owner. A proxy is created per call and holds only the request reference.
 */
package net.fenrezo.android.core.data;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.io.Serializable;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.storage.IXLDataStorage;
import net.fenrezo.android.core.data.storage.XLDataStorageFactory;

class XLDataRequestProxy implements IXLDataRequest {

    private XLDataRequest mRequest;

    private XLDataRequestProxy(XLDataRequest request) {
        mRequest = request;
    }

    public static XLDataRequestProxy create(XLDataRequest request) {
        return new XLDataRequestProxy(request);
    }

    @Override
    public void clear() {
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).clear();
    }

    @Override
    public <T> T get(Class<T> returnType) {
        // String is tested first because String is also Serializable; otherwise String.class would
        // fall through to byte deserialization. Example: Integer.class skips the first two tests
        // and reads via getAsSerializable, while Object.class matches none and throws.
        if (returnType == String.class) {
            return (T) XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsString(mRequest.key);
        } else if (returnType == Bitmap.class) {
            return (T) XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsBitmap(mRequest.key);
        } else if (Serializable.class.isAssignableFrom(returnType)) {
            return (T) XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsSerializable(mRequest.key);
        }
        throw new IllegalArgumentException("get() only supports String or Bitmap or Serializable value.");
    }

    @Override
    public <T> void getAsync(DataCallBack<T> callBack) {
        getAsync(null, callBack);
    }

    @Override
    public <T> T getObjectByJson(Class<T> objectType) {
        return XLDataStorageFactory.getDataStorageImpl(mRequest.type).getObjectByJson(mRequest.key, objectType);
    }

    @Override
    public <T> void getObjectByJsonAsync(DataCallBack<T> callBack) {
        getObjectByJsonAsync(null, callBack);
    }

    @Override
    public void put() {
        // A null value deletes the key instead of storing null. As in get, the String test must
        // stay ahead of the Serializable test.
        if (mRequest.value == null) {
            remove();
        } else if (mRequest.value instanceof String) {
            IXLDataStorage dataStorage = XLDataStorageFactory.getDataStorageImpl(mRequest.type);
            dataStorage.put(mRequest.key, (String) mRequest.value, mRequest.expiration);
        } else if (mRequest.value instanceof Bitmap) {
            IXLDataStorage dataStorage = XLDataStorageFactory.getDataStorageImpl(mRequest.type);
            dataStorage.put(mRequest.key, (Bitmap) mRequest.value, mRequest.expiration);
        } else if (mRequest.value instanceof Serializable) {
            IXLDataStorage dataStorage = XLDataStorageFactory.getDataStorageImpl(mRequest.type);
            dataStorage.put(mRequest.key, (Serializable) mRequest.value, mRequest.expiration);
        } else {
            throw new IllegalArgumentException("put() only supports String or Bitmap or Serializable value.");
        }
    }

    @Override
    public void putAsync() {
        // put() runs on the executor, so an IllegalArgumentException for an unsupported value is
        // thrown there and never reaches the caller.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                put();
            }
        });
    }

    @Override
    public void putObjectByJson() {
        // The backend converts the whole value to JSON and stores it as a string entry, which
        // getObjectByJson reads back.
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).putObjectByJson(mRequest.key, mRequest.value, mRequest.expiration);
    }

    @Override
    public void putObjectByJsonAsync() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                putObjectByJson();
            }
        });
    }

    @Override
    public void remove() {
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).remove(mRequest.key);
    }

    public <T> void getAsync(@Nullable final LifecycleOwner lifecycleOwner, final DataCallBack<T> callBack) {
        new XLTask<T>() {

            @Override
            protected T doInBackground() {
                // The class to read is not passed in by the caller; it is derived from the
                // callback's class through XLLibCoreUtils.getCallbackGenericType and then sent
                // through the same branching as get.
                final Class callbackGenericType = XLLibCoreUtils.getCallbackGenericType(callBack.getClass()).getComponentType();
                return (T) XLDataRequestProxy.this.get(callbackGenericType);
            }

            @Override
            protected void onSuccess(@Nullable T t) {
                // The result handed to the callback may be null.
                if (callBack != null) {
                    callBack.onGetData(t);
                }
            }

        }.execute(lifecycleOwner);
    }

    public <T> void getObjectByJsonAsync(@Nullable final LifecycleOwner lifecycleOwner, final DataCallBack<T> callBack) {
        new XLTask<T>() {

            @Override
            protected T doInBackground() {
                final Class callbackGenericType = XLLibCoreUtils.getCallbackGenericType(callBack.getClass()).getComponentType();
                return (T) XLDataRequestProxy.this.getObjectByJson(callbackGenericType);
            }

            @Override
            protected void onSuccess(@Nullable T t) {
                if (callBack != null) {
                    callBack.onGetData(t);
                }
            }

        }.execute(lifecycleOwner);
    }
}
