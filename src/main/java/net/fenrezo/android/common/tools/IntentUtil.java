/*
 * Builds intents that hand a file to another app under a fixed MIME type, plus the system crop
 * screen and the phone's dialer. Each per-type getter only passes its type to getViewIntent, which
 * sets the file and type through XLUriHelper and adds NEW_TASK, so the intent can be started from
 * any Context.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.fenrezo.android.core.file.XLUriHelper;

/**
 * Intents that open a file in another app by its MIME type, and the phone's dialer.
 */
public class IntentUtil {

    private static Intent getViewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is fixed by the caller whatever the file's extension, unlike
        // DoAction.getMIMEType, which looks it up.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLUriHelper.setDataAndType(intent, file, type);
        return intent;
    }

    public static Intent getApkFileIntent(File file) {
        return getViewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getWordFileIntent(File file) {
        return getViewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(File file) {
        return getViewIntent(file, "application/pdf");
    }

    public static Intent getTextFileIntent(File file) {
        return getViewIntent(file, "text/plain");
    }

    public static Intent getRarFileIntent(File file) {
        return getViewIntent(file, "application/x-rar-compressed");
    }

    public static Intent getFlashFileIntent(File file) {
        return getViewIntent(file, "application/x-shockwave-flash");
    }

    /**
     * The system's crop screen for the picture at path, writing the cropped picture to outPath.
     */
    public static Intent cropImageWithSystem(String path, String outPath) {
        // A plain action string, so whether any app handles it depends on the device.
        // DoAction.checkIntentAvailable can test that before starting.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        XLUriHelper.setDataAndType(intent, new File(path), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false, the cropped picture is not put into the result intent. It is
        // expected only at the output Uri.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(outPath)));
        return intent;
    }

    /**
     * Opens the dialer with the number filled in; the user still taps call.
     */
    public static void openPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number, so no call permission is needed. The number is
        // appended as given after "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
