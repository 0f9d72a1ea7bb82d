/*
 * Builds intents for other apps and starts them: viewing a file under a MIME type taken from its
 * extension, capturing a photo or video into a file whose path goes back to the caller, launching
 * an installed package or its market page, and opening settings screens. Most starters either
 * check first that some activity resolves the intent or catch the exception from startActivity,
 * then print it and fall back to a toast, a false return or another settings page. The picker and
 * photo methods ask for a permission through XLPermissionHelper and start the other app only
 * inside its callback, and only when it reports a grant.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.file.XLUriHelper;

/**
 * Hands work to other apps: file viewers, camera, file pickers, settings screens and markets.
 */
public class DoAction {

    private static String getMIMEType(File file) {
        // Whatever extension XLFileExtension returns is lowercased with the root locale, so the
        // MimeTypeMap lookup does not depend on the device language.
        String extension = XLFileExtension.getFileExtension(file.getName()).toLowerCase(Locale.ROOT);
        String type = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    public static boolean checkIntentAvailable(Context context, Intent intent) {
        // True only when both arguments are non-null and the package manager resolves some
        // activity, so callers can skip startActivity instead of catching the exception it throws
        // when nothing handles the intent.
        return context != null && intent != null
                && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * A view intent for the file, readable by the app that opens it.
     */
    public static Intent getIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets openFileBySys start this from a plain Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLUriHelper.setDataAndType(intent, file, getMIMEType(file));
        return intent;
    }

    /**
     * Recreates the target as an empty file before the camera gets its Uri. A failed
     * createNewFile is only printed, and the intent is still returned.
     */
    public static Intent getTakePhotoIntent(File file) {
        // The delete comes first because createNewFile does nothing and returns false when the
        // path already exists.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to this Uri; the caller reads it from the path it
        // kept once the result comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, XLUriHelper.getFileUri(file));
        XLUriHelper.addGrantFlags(intent);
        return intent;
    }

    /**
     * Shows cannotFindAppTips when the package has no launch intent or when starting it throws.
     */
    public static void goApp(Context context, String packageName, String cannotFindAppTips) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.toastBottom(context, cannotFindAppTips);
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to start, such as ActivityNotFoundException or SecurityException,
                // shows the same tip as a missing package.
                e.printStackTrace();
                ToastUtil.toastBottom(context, cannotFindAppTips);
            }
        }
    }

    /**
     * Opens the market page of the package; without a market app nothing happens.
     */
    public static void goMarket(Context context, String packageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
        if (checkIntentAvailable(context, intent)) {
            // No NEW_TASK flag is added here, unlike openApp, so the context passed in must be
            // able to start an activity without one, such as an Activity.
            context.startActivity(intent);
        } else {
            ToastUtil.shortShow(context, "未找到应用市场");
        }
    }

    /**
     * Opens the app that handles the link (e.g. a scheme URL); false when none does.
     */
    public static boolean openApp(Context context, String appUrl) {
        if (TextUtils.isEmpty(appUrl)) {
            // Null or empty links return false before Uri.parse is reached.
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!checkIntentAvailable(context, intent)) {
            return false;
        }
        // The resolve check has already passed, but startActivity can still throw, for example a
        // SecurityException. The catch turns that into false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openApp(Context context, ActivityInfo activityInfo) {
        // MAIN with LAUNCHER and an explicit component starts the activity as the home screen
        // would, for example one returned by searchInstalledApk. A failure is only printed and the
        // user sees nothing.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The launcher activity of the first of the packages that is installed, or null.
     */
    public static ActivityInfo searchInstalledApk(Context context, String... packageNames) {
        if (packageNames == null) {
            // An explicit null array returns null. An empty one skips the loop and also ends in
            // null.
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Packages are tried in the order given, so with ("com.example.one", "com.example.two")
        // both installed, the first one's launcher activity is returned. setPackage limits the
        // query to that package, and the first match is taken.
        for (String packageName : packageNames) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (infos != null && !infos.isEmpty()) {
                return infos.get(0).activityInfo;
            }
        }
        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void jumpToAppSettingView(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen expects the package in this form, for example
        // "package:com.example.app".
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No resolve check or catch here, so any exception from startActivity reaches the caller,
        // including when jumpToStorageSettings uses this as its fallback.
        context.startActivity(intent);
    }

    /**
     * The system storage settings, or the app's settings page where the device has none.
     */
    public static void jumpToStorageSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (checkIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            jumpToAppSettingView(context);
        }
    }

    /**
     * When no app handles the type, a toast is shown instead of throwing.
     */
    public static void openFileBySys(Context context, File file) {
        try {
            // An exception such as ActivityNotFoundException, when no app views the type, is
            // caught here.
            context.startActivity(getIntent(file));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortShow(context, "系统不支持的文件类型");
        }
    }

    /**
     * Starts the system video recorder and returns the path the video will be written to.
     */
    public static String takeVideo(Activity activity, int requestCode) {
        // The name is the millisecond clock plus ".mp4", and XLFileManager gives the folder.
        // Unlike the photo path, no empty file is created before the recorder starts.
        File file = new File(XLFileManager.getVideoFile(XLDataType.Public, System.currentTimeMillis() + ".mp4"));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, XLUriHelper.getFileUri(file));
        XLUriHelper.addGrantFlags(intent);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortShow(activity, "无法打开相机");
        }
        // The path is returned even when the recorder failed to start, so callers should check the
        // result for requestCode before reading the file.
        return file.getPath();
    }

    /**
     * The picker opens only when storage permission is granted.
     */
    public static void tryPickFile(final Fragment fragment, final int requestCode) {
        // fragment and requestCode are final because the callback captures them. A refusal does
        // nothing here, and no picker opens.
        XLPermissionHelper.requestStoragePermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    IntentFilePicker.openFile(fragment, requestCode);
                }
            }
        });
    }

    public static void tryPickFile(final Activity activity, final int requestCode) {
        // The decor view stands in as the view for the request, because an Activity caller passes
        // no view of its own.
        XLPermissionHelper.requestStoragePermission(activity.getWindow().getDecorView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    IntentFilePicker.openFile(activity, requestCode);
                }
            }
        });
    }

    public static void tryPickFile(final Activity activity, final String[] mimeTypes, final int requestCode) {
        XLPermissionHelper.requestStoragePermission(activity.getWindow().getDecorView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // The MIME types reach the picker unchanged.
                    IntentFilePicker.openFile(activity, mimeTypes, requestCode);
                }
            }
        });
    }

    public static void tryPickImage(final Fragment fragment, final int requestCode, final String title) {
        XLPermissionHelper.requestStoragePermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    IntentFilePicker.openFile(fragment, "image/*", title, requestCode);
                }
            }
        });
    }

    public static void tryPickVideo(final Fragment fragment, final int requestCode, final String title) {
        XLPermissionHelper.requestStoragePermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    IntentFilePicker.openFile(fragment, "video/*", title, requestCode);
                }
            }
        });
    }

    /**
     * The path is returned before the permission is answered. The camera starts only once
     * permission is granted, so callers must not assume the file exists.
     */
    public static String tryTakePhoto(final Activity activity, View hookView, final int takePhotoRequestCode) {
        // The path is fixed before permission is asked, so the caller can keep it and read the
        // picture when the result for takePhotoRequestCode arrives.
        final File file = new File(XLFileManager.getPhotoFile(XLDataType.Public, System.currentTimeMillis() + ".jpg"));
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    try {
                        // getTakePhotoIntent runs inside the callback, so the file is recreated
                        // only after permission is granted.
                        activity.startActivityForResult(getTakePhotoIntent(file), takePhotoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortShow(activity, "无法打开相机");
                    }
                }
            }
        });
        return file.getPath();
    }

    public static String tryTakePhoto(final Fragment fragment, View hookView, final int takePhotoRequestCode) {
        final File file = new File(XLFileManager.getPhotoFile(XLDataType.Public, System.currentTimeMillis() + ".jpg"));
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    try {
                        // The result goes to the fragment's own onActivityResult. A failure here
                        // is only printed, with no toast, unlike the Activity version.
                        fragment.startActivityForResult(getTakePhotoIntent(file), takePhotoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return file.getPath();
    }
}
