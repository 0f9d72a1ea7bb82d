/*
 * Builds Uris for files and attaches them to Intents, choosing the form by API level. On Android N
 * (API 24) and later, a file becomes a FileProvider content Uri under the package name plus the
 * XLFileProvider suffix, and the intent gets read and write grant flags. Earlier versions use
 * plain file Uris and add no flags. The Uri-taking setters pass the Uri through unchanged and
 * differ from the platform setters only by adding the flags on N and later.
 */
package net.fenrezo.android.core.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

public class XLUriHelper {

    /**
     * Both grants together, so the app receiving the intent can read and write the content Uri.
     */
    private static final int READ_WRITE_URI_PERMISSION =
            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    public static void addGrantFlags(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        }
    }

    public static Uri getFileUri(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getFileUri24(file)
                : Uri.fromFile(file);
    }

    private static Uri getFileUri24(File file) {
        // The authority is the package name plus the suffix, e.g. "com.example" gives
        // "com.example.xlcore.fileprovider". It must match the provider declared for the app, and
        // getUriForFile throws IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(XLApp.get(), XLApp.get().getPackageName() + XLFileProvider.AUTHORITIES, file);
    }

    private static final String SCHEMA_FILE = "file://";

    public static Uri parseUri(@NonNull String uriStr) {
        if (uriStr.startsWith(SCHEMA_FILE)) {
            String path = uriStr.substring(7);
            return getFileUri(new File(path));
        } else {
            return Uri.parse(uriStr);
        }

    }

    /**
     * reduce exception
     */
    public static Uri safeParse(String uriStr) {
        // A null string returns null instead of reaching Uri.parse, and any parse exception also
        // yields null.
        if (uriStr == null) {
            return null;
        }

        try {
            return Uri.parse(uriStr);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setData(Intent intent, File file) {
        // On N and later, a file is exposed as a content Uri, and the flags let the receiver open
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(getFileUri(file));
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setData(Uri.fromFile(file));
        }
    }

    public static void setDataAndType(Intent intent, File file, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(file), type);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setData(Intent intent, Uri data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(data);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setData(data);
        }
    }

    public static void setDataAndType(Intent intent, Uri data, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(data, type);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(data, type);
        }
    }
}
