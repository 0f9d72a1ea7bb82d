/*
 * Static helpers that read app and device facts from the Android framework and cache the costly
 * ones in static fields for the life of the process. The install id is also stored through
 * XLDataManager, so it stays the same across restarts. getDeviceId joins the Android id, the
 * telephony id and build fields, then hashes the result with MD5Util. getCurProcessName tries the
 * framework API or reflection first and reads /proc as a fallback. Many methods catch failures and
 * return an empty string, null or false instead of throwing.
 */
package net.fenrezo.android.common.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class DeviceUtil {

    private static final String INSTALL_ID_KEY = "INSTALL_ID_KEY";
    /**
     * Null means the label has not been looked up yet; after the first call it holds the label or
     * "".
     */
    public static String appName;
    /**
     * Filled on first use by getInstallId and reused after that; the two fields below cache the
     * Android id and the telephony id in the same way.
     */
    private static String mInstallId;
    private static String mAndroidId;
    private static String mPhoneDeviceId;

    public static String getAppName() {
        if (appName != null) return appName;

        // This is set before the lookup, so a missing XLApp or a failed read leaves "" cached, and
        // later calls return "" without trying again.
        appName = "";
        if (XLApp.get() == null) return appName;

        try {
            final PackageInfo mPackageInfo = XLApp.get().getPackageManager().getPackageInfo(XLApp.get().getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws, and the catch leaves "".
            final int labelRes = mPackageInfo.applicationInfo.labelRes;
            appName = XLApp.get().getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName() {
        try {
            // A null XLApp.get() raises NullPointerException here, which the catch turns into "".
            return XLApp.get().getPackageManager().getPackageInfo(XLApp.get().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }


    public static boolean isBaiSeRom(Context context) {
        // True when either package is installed and its displayed label equals the same fixed
        // label text.
        return comparePackageName(context, "com.booleanbites.tabsample", "智慧课堂")
                || comparePackageName(context, "com.gankao.launcher", "智慧课堂");
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A package that is not installed raises NameNotFoundException rather than returning
            // null, and that case gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The appName parameter shadows the static field, so inside this method the name refers to the
     * argument; loadLabel gives the label as users see it.
     */
    private static boolean comparePackageName(Context context, String packageName, String appName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            String loadLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();
            return TextUtils.equals(loadLabel, appName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The in-memory value comes first, then the stored value; an empty stored string counts as
     * absent and is replaced with a new random UUID, which is saved at once.
     */
    public static String getInstallId() {
        if (mInstallId == null) {
            mInstallId = XLDataManager.getAsString(XLDataType.Private, INSTALL_ID_KEY);
            if (TextUtils.isEmpty(mInstallId)) {
                mInstallId = UUID.randomUUID().toString();
                XLDataManager.put(XLDataType.Private, INSTALL_ID_KEY, mInstallId);
            }
        }
        return mInstallId;
    }

    public static boolean isApkDebugAble(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable, as debug builds
            // do.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return whether the process named after the package is in the foreground
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        String packageName = context.getPackageName();
        // Only the process named exactly like the package is checked, so a secondary process named
        // "pkg:push" is never matched; if no process matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 判断是否是主进程
     *
     * @param mApp 初始化的 Application
     * @return 是否是 Application 的主进程
     */
    public static boolean isDefaultProcess(Context mApp) {
        String currentProcName = getCurProcessName();
        // An unknown process name counts as not main, and a name such as "pkg:push" differs from
        // the package name, so that process also gives false.
        if (TextUtils.isEmpty(currentProcName)) return false;
        return currentProcName.equals(mApp.getPackageName());
    }

    public static String getCurProcessName() {
        // Returns null when both the framework lookup and the /proc read fail.
        String sdkProcessName = getProcessNameWithSdk();
        if (!TextUtils.isEmpty(sdkProcessName)) return sdkProcessName;
        return getProcessNameWithFile();
    }

    public static String getProcessNameWithSdk() {
        // From API 28 Application.getProcessName is public; below that, the hidden static
        // ActivityThread.currentProcessName is reached by reflection, which is why invoke gets a
        // null receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            try {
                @SuppressLint("PrivateApi")
                Class<?> aClass = Class.forName("android.app.ActivityThread");
                Method currentProcessName = aClass.getDeclaredMethod("currentProcessName");
                return (String) currentProcessName.invoke(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * /proc/self/cmdline holds NUL-separated arguments, and the first one is the process name.
     */
    private static String getProcessNameWithFile() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/proc/self/cmdline");
            byte[] a = new byte[256];
            int i = 0;
            int len;
            // The loop stops at the first 0 byte, at end of file (-1) or after 256 bytes, so
            // "com.app:push\0..." yields "com.app:push".
            while ((len = stream.read()) > 0 && i < 256) {
                a[i] = (byte) len;
                i++;
            }
            // Nothing read gives null rather than "".
            if (i > 0)
                return new String(a, 0, i, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getDeviceId() {
        // Builds "androidId_phoneId_BRAND_MODEL_BOARD[_serial]" and hashes it; a null id is
        // written as "null" by String.format. Both ids are cached, but the build part is read
        // again on each call.
        return MD5Util.md5(String.format("%s_%s_%s", getAndroidId(XLApp.get()), getPhoneDeviceId(XLApp.get()), getBuildInfo()));
    }

    @SuppressLint("MissingPermission")
    private static String getBuildInfo() {
        StringBuilder deviceId = new StringBuilder();
        deviceId.append(android.os.Build.BRAND).append('_').append(Build.MODEL).append('_').append(Build.BOARD);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getSerial throws SecurityException when the app lacks the phone-state permission
                // it needs; the catch then leaves the serial part off.
                deviceId.append('_').append(Build.getSerial());
            }
        } catch (Exception ignored) {
        }
        return deviceId.toString();
    }

    private static String getAndroidId(Context context) {
        // A null result from Settings is not cached, so it is fetched again on the next call.
        if (null == mAndroidId) {
            mAndroidId = getAndroidIdImpl(context);
        }
        return mAndroidId;
    }

    private static String getAndroidIdImpl(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String getPhoneDeviceId(Context context) {
        // The "" returned on failure is cached like a real id; only a null is fetched again.
        if (null == mPhoneDeviceId) {
            mPhoneDeviceId = getPhoneDeviceIdImpl(context);
        }
        return mPhoneDeviceId;
    }

    @SuppressLint("MissingPermission")
    private static String getPhoneDeviceIdImpl(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // This throws without READ_PHONE_STATE, and tm is null on devices with no telephony
            // service; both cases reach the catch and give "".
            return tm.getDeviceId();
        } catch (Exception ignored) {

        }
        return "";
    }


    public static void disableAccessibility(Context context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // When accessibility is already off, nothing is changed.
            if (!accessibilityManager.isEnabled())
                return;
            Class<? extends AccessibilityManager> aClass = accessibilityManager.getClass();
            // setState is a hidden method of the AccessibilityManager object from this context.
            // Invoking it with 0 changes that object's state. A missing method or a reflection
            // refusal is logged through LogManager.e and not thrown.
            Method setState = aClass.getDeclaredMethod("setState", int.class);
            setState.setAccessible(true);
            setState.invoke(accessibilityManager, 0);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }
}
