/*
 * Replaces the "activity_task" entry of ServiceManager's static sCache map, via reflection, with a
 * dynamic proxy around the real binder, and writes back a copied map. Each proxied transact call
 * measures its data Parcel. Above CRASH_KB kilobytes it logs a stack trace, then throws in debug
 * builds or reports to XLErrorReporter otherwise. The call is then forwarded unchanged.
 */
package net.fenrezo.android.core.common;

import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.util.ArrayMap;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.core.http.XLErrorReporter;

public class BinderTransMonitor {
    /**
     * Limit in kilobytes; the check is strictly greater than, so exactly 500 KB passes.
     */
    public static final int CRASH_KB = 500;
    private static final String TAG = "测试";

    public static void hook() {
        try {
            Class<?> serviceManagerCls = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerCls.getMethod("getService", String.class);
            Field cacheField = serviceManagerCls.getDeclaredField("sCache");
            cacheField.setAccessible(true);
            Map oldMap = (Map) cacheField.get(null);
            // The proxy goes into this copy, so the original cached map object is not modified.
            Map newMap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new ArrayMap() : new HashMap(oldMap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                newMap.putAll(oldMap);
            }
            // The real binder is fetched before the cache is replaced, so the proxy forwards to
            // the system binder rather than to itself.
            IBinder realBinder = (IBinder) getServiceMethod.invoke(null, "activity_task");
            // 代理 activity_task 的 IBinder，在 transact 时检查 Parcel 大小
            IBinder proxy = (IBinder) Proxy.newProxyInstance(
                    serviceManagerCls.getClassLoader(),
                    new Class<?>[]{IBinder.class},
                    (proxy1, method, args) -> {
                        // In IBinder.transact(code, data, reply, flags) the second argument is the
                        // outgoing data parcel.
                        if ("transact".equals(method.getName()) && args != null && args.length > 1) {
                            Object arg1 = args[1];
                            if (arg1 instanceof Parcel) {
                                int size = ((Parcel) arg1).dataSize();
                                // Integer division truncates: 600,000 bytes gives 585 KB and is
                                // flagged, while 512,000 bytes gives 500 and passes.
                                int parcelSize = size / 1024;
                                boolean isAppDebug = XLLibCoreUtils.isAppDebug();
                                if (parcelSize > CRASH_KB) {
                                    String message = String.format(
                                            "[XLError] TransactionTooLargeException:activity传值过大 ， parcel size exceed :%s KB",
                                            parcelSize);
                                    Log.e(TAG, Log.getStackTraceString(new RuntimeException(message)));
                                    if (isAppDebug) {
                                        // Debug builds fail at the caller here, so the report
                                        // below runs only in non-debug builds.
                                        throw (new RuntimeException(message));
                                    }
                                    Throwable t = new RuntimeException(message);
                                    XLErrorReporter.get().handle(t);
                                }
                            }
                        }
                        Object result;
                        try {
                            result = method.invoke(realBinder, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so callers see the binder's own
                            // exception, such as a RemoteException.
                            throw e.getTargetException();
                        }
                        return result;
                    });
            newMap.put("activity_task", proxy);
            cacheField.set(null, newMap);
        } catch (Exception e) {
            // Any failure before the final set leaves the cache as it was and only prints the
            // trace.
            e.printStackTrace();
        }
    }

}
