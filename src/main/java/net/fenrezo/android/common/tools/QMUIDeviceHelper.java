/*
 * Identifies the phone maker from the build's brand and manufacturer strings. Each check is true
 * when either lowercased field contains any of its names as a substring. isMIUI also reads a
 * system property through reflection and counts any non-empty value as MIUI.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells the phone maker, for the features (push, notifications) that differ between them.
 */
public class QMUIDeviceHelper {

    private static boolean brandOrMakerIs(String... names) {
        // Locale.ROOT keeps the lowercasing independent of the device language. A null field
        // becomes empty and so matches none of the names.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (brand.contains(name) || maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return brandOrMakerIs("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return brandOrMakerIs("xiaomi", "redmi");
    }

    /**
     * Xiaomi's system, which reports its version in ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || isXiaomi();
    }

    public static boolean isMeizu() {
        return brandOrMakerIs("meizu");
    }

    public static boolean isOppo() {
        return brandOrMakerIs("oppo");
    }

    public static boolean isVivo() {
        return brandOrMakerIs("vivo");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
