/*
 * Static helpers for the core layer. They cover the debuggable flag and version of the application
 * held by XLApp, active-network checks, dp-to-pixel and tablet checks, and context unwrapping.
 * They also include list and path helpers, canceling an XLCall, reflection on callback generics,
 * and MD5 hex and AES plus Base64 encoding of request text. Most app-level lookups go through
 * XLApp.get() and fall back to a neutral value (false, 0, "", "none" or density 1) when no
 * application is set. The debug flag is cached after the first successful read.
 */
package net.fenrezo.android.core.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.fenrezo.android.core.http.XLCall;

/**
 * Small helpers of the core layer: app info, network state, units, signing primitives.
 */
public class XLLibCoreUtils {

    /**
     * Scheme that ApiMethod puts in front of a Host value that has no scheme of its own.
     */
    public static final String HTTP_PREFIX = "https";

    /**
     * A Boolean rather than a boolean so that "not read yet" (null) differs from false.
     */
    private static Boolean sDebug;

    /**
     * Reads the debuggable flag of the application set in XLApp.
     */
    public static void init() {
        Application app = XLApp.get();
        if (app != null) {
            // If XLApp holds no application yet, sDebug stays null and the next isAppDebug call
            // tries again.
            sDebug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isAppDebug() {
        // Before XLApp holds an application this returns false and retries on later calls, so
        // LogManager drops logging done that early.
        if (sDebug == null) {
            init();
        }
        return sDebug != null && sDebug;
    }

    private static PackageInfo packageInfo() {
        Application app = XLApp.get();
        if (app == null) {
            return null;
        }
        try {
            // Flags 0 asks for the basic package fields only, which is enough for versionName and
            // versionCode.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            LogManager.e(e);
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 here means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the callers treat as
        // not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetTypeName() {
        NetworkInfo info = activeNetwork(XLApp.get());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is reported as "wifi"; any other connected type uses the platform's type name as
        // it stands.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
    }

    public static int dip2px(float dp) {
        Application app = XLApp.get();
        float density = app == null ? 1f : app.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px, where truncation alone would give 27.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isTablet() {
        Application app = XLApp.get();
        // The mask isolates the screen size bits; both LARGE and XLARGE pass the comparison.
        return app != null && (app.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Activity getActivity(Context context) {
        // Unwraps the wrapper chain until an Activity appears; reaching a context that is not a
        // ContextWrapper, or a null base context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isListEqual(List<?> a, List<?> b) {
        // A null list and an empty list count as equal; otherwise List.equals decides element by
        // element, so order matters.
        if (a == null || a.isEmpty()) {
            return b == null || b.isEmpty();
        }
        return a.equals(b);
    }

    public static String replaceSpace(String url) {
        // Only spaces are escaped; every other character of the URL is left as it is.
        return url == null ? null : url.replace(" ", "%20");
    }

    public static void createParentDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs also creates every missing ancestor, not just the immediate parent.
            parent.mkdirs();
        }
    }

    public static void closeCall(XLCall call) {
        // A null call, or one already canceled, is passed over.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * The first type argument of the callback's generic superclass or interface, returned as the
     * class of an array of it: read the type itself with getComponentType().
     */
    public static Class<?> getCallbackGenericType(Class<?> callbackClass) {
        // Walks up the class hierarchy. At each level the generic superclass is tried first, then
        // the declared interfaces in order, and the first usable type argument wins. Example: a
        // callback extending a base parameterized with List<String> gives List[].class.
        for (Class<?> cls = callbackClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type found = firstTypeArgument(cls.getGenericSuperclass());
            for (Type itf : cls.getGenericInterfaces()) {
                if (found == null) {
                    found = firstTypeArgument(itf);
                }
            }
            if (found != null) {
                return Array.newInstance(rawClass(found), 0).getClass();
            }
        }
        // Object[].class is the result when no level has a class or parameterized type argument,
        // such as a raw callback or one bound only to a type variable.
        return Object[].class;
    }

    private static Type firstTypeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            // Type variables and wildcards have no raw class, so they are skipped rather than
            // returned.
            if (args.length > 0 && rawClass(args[0]) != null) {
                return args[0];
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    public static String messageDigestToHex(MessageDigest digest) {
        try {
            // Digesting a clone leaves the caller's digest untouched, so it can still be updated
            // and read again.
            byte[] bytes = ((MessageDigest) digest.clone()).digest();
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The & 0xff makes the byte unsigned, so each byte prints as exactly two lowercase
                // hex digits; -1 becomes "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (CloneNotSupportedException e) {
            LogManager.e(e);
            return "";
        }
    }

    /**
     * MD5 hex of the UTF-8 bytes.
     */
    public static String encode(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null text throws inside the try and gives "" through the catch.
            md5.update(text.getBytes(StandardCharsets.UTF_8));
            return messageDigestToHex(md5);
        } catch (Exception e) {
            LogManager.e(e);
            return "";
        }
    }

    /**
     * AES (ECB, PKCS5) with the key's UTF-8 bytes, Base64 without line breaks, then URL-encoded.
     * On any failure the input is returned unchanged.
     */
    public static String postJsonEncode(String json, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 byte length must be a valid AES key size (16, 24 or 32 bytes) or
            // init throws; ECB takes no IV, so the key is all init needs.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, and URL-encoding then escapes '+', '/' and '='
            // so the text can travel as a form or query value.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            LogManager.e(e);
            return json;
        }
    }
}
