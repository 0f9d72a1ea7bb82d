/*
 * Static helpers that build and fire Android intents. They launch another app, its store page or a
 * URL, open this app's settings page, view a local file with a system app chosen by MIME type, and
 * pick files or take a photo after a permission check. The pick and photo methods ask
 * XLPermissionHelper first and start the activity only inside the grant callback, so the launch
 * can happen after the method has returned. tryTakePhoto returns the target path at once, before
 * the camera has written anything, so callers need to keep it until the result arrives.
 */
package net.fenrezo.commons.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.tools.IntentFilePicker;
import net.fenrezo.commons.tools.ToastUtil;

public class DoAction {

    /**
     * Maps a file's extension, dot included and lower-cased, to a MIME type by scanning
     * XLConstant.MIME_MAP_TABLE; a name with no dot, or with no matching row, gives the wildcard
     * type. For report.PDF the suffix is .pdf, which is compared against each row's first column.
     * The loop does not stop at a match, so the last matching row's second column wins.
     */
    private static String getMIMEType(File file) {

        String type = "*/*";
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex >= 0) {
            String end = fName.substring(dotIndex, fName.length()).toLowerCase();
            if (end.equals("")) {
                return type;
            }
            for (int i = 0; i < XLConstant.MIME_MAP_TABLE.length; i++) {
                if (end.equals(XLConstant.MIME_MAP_TABLE[i][0])) {
                    type = XLConstant.MIME_MAP_TABLE[i][1];
                }
            }
        }
        return type;
    }

    /**
     * Recreates the target as an empty file before the camera gets its Uri. A failed
     * createNewFile is only printed, and the intent is still returned.
     */
    private static Intent getTakePhotoIntent(File file) {

        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri outputFileUri = XLUriHelper.getFileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        XLUriHelper.addGrantFlags(intent);
        return intent;
    }

    /**
     * Falls back to the toast both when the package has no launch intent and when starting it
     * throws.
     */
    public static void goApp(Context context, String packageName, String cannotFindAppTips) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.toastBottom(context, cannotFindAppTips);
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toastBottom(context, cannotFindAppTips);
            }
        }
    }


    /**
     * Hands the URL to whatever activity handles VIEW for it. startActivity is not wrapped here,
     * so an ActivityNotFoundException reaches the caller.
     */
    public static void goBower(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void goMarket(Context context, String packageId) {
        String str = "market://details?id=" + packageId;
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(str));
        context.startActivity(localIntent);
    }

    @SuppressLint("NewApi")
    public static void jumpToAppSettingView(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileBySys(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK is set because the context may not be an activity. XLUriHelper sets the data
        // URI and the type together, and a type no app handles is reported with a toast instead of
        // propagating.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);//设置intent的action为ACTION_VIEW
        String type = getMIMEType(file);//获取文件file的MIME类型
        XLUriHelper.setDataAndType(intent, file, type);
        try {
            context.startActivity(intent);//跳转  
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortShow(context, "系统不支持的文件类型");
        }
    }

    public static void openFileBySys(Context context, String sdcardPath, String localPath) {
        if (!TextUtils.isEmpty(sdcardPath) || !TextUtils.isEmpty(localPath)) {
            File file = null;
            if (!TextUtils.isEmpty(localPath)) {
                if (localPath.startsWith("file://")) {
                    try {
                        file = new File(new URI(localPath));
                    } catch (URISyntaxException e) {
                        file = new File(localPath);
                        e.printStackTrace();
                    }
                } else {
                    file = new File(localPath);
                }
            }
            if (file == null || !file.exists()) {
                if (TextUtils.isEmpty(sdcardPath)) {
                    return;
                }
                file = new File(sdcardPath);
            }
            DoAction.openFileBySys(context, file);
        }
    }

    /**
     * Starts the camera from an activity. A failed launch is printed and toasted, but the path is
     * returned either way.
     */
    private static String takePhotoByPath(Activity activity, String imgTmpPath, int takePhotoRequestCode) {
        File file = new File(imgTmpPath);
        Intent intent = getTakePhotoIntent(file);
        try {
            activity.startActivityForResult(intent, takePhotoRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortShow(activity, "无法打开相机");
        }
        return file.getPath();
    }

    /**
     * Fragment variant with the same flow, except that a failed launch is only printed, with no
     * toast.
     */
    private static String takePhotoByPath(Fragment fragment, String imgTmpPath, int takePhotoRequestCode) {
        File file = new File(imgTmpPath);
        Intent intent = getTakePhotoIntent(file);
        try {
            fragment.startActivityForResult(intent, takePhotoRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * fragment.getView() is the snackbar anchor on denial, so a null view means no snackbar. On
     * denial the picker is simply not opened, and the same holds for the image and video pickers
     * below.
     */
    public static void tryPickFile(final Fragment fragment, final int requestCode) {
        XLPermissionHelper.requestStoragePermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    IntentFilePicker.openFile(fragment, requestCode);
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
     * Names the photo after the current time in milliseconds plus .jpg, inside the image cache
     * directory.
     */
    public static String tryTakePhoto(Activity activity, View hookView, int takePhotoRequestCode) {
        return tryTakePhoto(activity, hookView, takePhotoRequestCode, String.valueOf(System.currentTimeMillis()) + ".jpg");
    }

    /**
     * Returns the cache path straight away. The camera only starts if the permission callback
     * reports a grant, so the returned path may never get a file. getTakePhotoIntent deletes and
     * recreates any file already at that path.
     */
    public static String tryTakePhoto(final Activity activity, final View hookView, final int takePhotoRequestCode, final String fileName) {
        final String filePath = CacheFileUtils.getCacheImagePath(fileName);
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    DoAction.takePhotoByPath(activity, filePath, takePhotoRequestCode);
                }
            }
        });
        return filePath;
    }

    /**
     * Fragment counterpart that uses the same time-based file name.
     */
    public static String tryTakePhoto(Fragment fragment, View hookView, int takePhotoRequestCode) {
        return tryTakePhoto(fragment, hookView, takePhotoRequestCode, String.valueOf(System.currentTimeMillis()) + ".jpg");
    }

    public static String tryTakePhoto(final Fragment fragment, final View hookView, final int takePhotoRequestCode, final String fileName) {
        final String filePath = CacheFileUtils.getCacheImagePath(fileName);
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    DoAction.takePhotoByPath(fragment, filePath, takePhotoRequestCode);
                }
            }
        });
        return filePath;
    }
}
