/*
 * Loads a cached JSON string by key through an xUtils task and hands the parsed object to a
 * callback. The parse type is taken from the callback's own class through ReqCallbackUtils, and
 * the callback is held only weakly while the task waits.
 */
package net.fenrezo.commons.tools;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.commons.protocol.ReqCallbackUtils;
import net.fenrezo.commons.tools.common.JsonUtil;
import org.xutils.x;

/**
 * 获取缓存的帮助类
 */
public class DiskCacheHelper {


    /**
     * 获取缓存数据的通用类
     *
     * @param cacheId  缓存的key
     * @param callback 回调获取数据的类型
     */
    public static <T> void getCache(final String cacheId, ICallBack<T> callback) {

        // If nothing else holds the callback, it may be collected before the task runs, and the
        // load is then silently dropped.
        final WeakReference<ICallBack<T>> callbackRef = new WeakReference<>(callback);
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // Each early return means the callback is never called: no entry or
                // empty JSON, a null parse result, or an exception.
                ICallBack<T> callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                String desJson = XLDataManager.getAsString(XLDataType.Cache, cacheId);
                if (TextUtils.isEmpty(desJson)) {
                    return;
                }
                try {
                    // 根据回调的对象去获取数据类型
                    Class clazz = callback.getClass();
                    Object targetObject = JsonUtil.jsonToObject(desJson,
                            ReqCallbackUtils.getCallbackGenericType(clazz).getComponentType());
                    if (targetObject != null) {
                        callback.onGetCache((T) targetObject);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    /**
     * Implementations receive only non-null parsed objects.
     */
    public interface ICallBack<T> {
        void onGetCache(T object);
    }
}
