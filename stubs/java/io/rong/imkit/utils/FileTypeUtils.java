// Stand-in for RongCloud's io.rong.imkit.utils.FileTypeUtils: file size text.
package io.rong.imkit.utils;

import java.util.Locale;

public class FileTypeUtils {
    private static final FileTypeUtils INSTANCE = new FileTypeUtils();

    public static FileTypeUtils getInstance() {
        return INSTANCE;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
