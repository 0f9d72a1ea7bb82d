/*
 * Requests groups of runtime permissions through RxPermissions, first showing a
 * PermissionNotifyDialog that explains why when any permission in the group is not yet granted.
 * Each public request method picks a message and a permission list, then calls showNotifyDialog.
 * If the user agrees in the dialog it calls requestPermission; if not, it reports false without
 * asking the system. When the dialog is not needed, it calls requestPermission at once.
 * requestPermission passes the emitted flag to the caller's IPermissionCallBack and, on denial,
 * shows a Snackbar that links to the app settings, or a toast if that fails.
 */
package net.fenrezo.android.common.permission;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import rx.functions.Action1;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

public class XLPermissionHelper {

    /**
     * Returns true only when the view and its context exist and at least one listed permission is
     * not granted. A null view or an empty list gives false, so callers skip the dialog and go
     * straight to the system request.
     */
    private static boolean needShowPermissionNotify(final View hookView, String... permissions) {
        if (hookView == null || hookView.getContext() == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!RxPermissions.getInstance().isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestCameraAndRecordAudioPermission(final View hookView, IPermissionCallBack callBack) {
        // The message has one line per missing permission. If both are missing it reads camera
        // text, newline, audio text. If only audio is missing the builder is still empty after the
        // camera step, so no newline comes first.
        StringBuilder sb = new StringBuilder();
        sb.append(needShowPermissionNotify(hookView, Manifest.permission.CAMERA) ? "请允许我们使用您的相机，拍照/摄像/扫描二维码" : "");
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(needShowPermissionNotify(hookView, Manifest.permission.RECORD_AUDIO) ? "请允许我们使用您的麦克风，录制您的声音" : "");
        if (sb.length() > 0) {
            showNotifyDialog(hookView.getContext(), sb.toString(), overSub -> {
                if (overSub) {
                    // Storage read and write are requested too, although the dialog check above
                    // looked only at camera and microphone.
                    requestPermission(hookView, R.string.permission_cameraRecordAudio, callBack, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                }
            });
            // Returning here keeps the system request from running twice; it now runs only from
            // the dialog callback.
            return;
        }
        // Reached when camera and microphone are already granted or hookView is null; the request
        // still runs so the callback gets a result and storage is asked for.
        requestPermission(hookView, R.string.permission_cameraRecordAudio, callBack, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(final View hookView, IPermissionCallBack callBack) {
        if (needShowPermissionNotify(hookView, Manifest.permission.CAMERA)) {
            showNotifyDialog(hookView.getContext(), "请允许我们使用您的相机，拍照/摄像/扫描二维码", overSub -> {
                if (overSub) {
                    requestPermission(hookView, R.string.permission_camera, callBack, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                }
            });
            return;
        }
        requestPermission(hookView, R.string.permission_camera, callBack, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestLocationPermission(final View hookView, IPermissionCallBack callBack) {
        // The same array drives both the dialog check and the request, so the two never disagree.
        String[] permissionArray = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        if (needShowPermissionNotify(hookView, permissionArray)) {
            showNotifyDialog(hookView.getContext(), "请允许我们获取您更精准的位置，方便上班考勤", overSub -> {
                if (overSub) {
                    requestPermission(hookView, R.string.permission_location, callBack, permissionArray);
                } else {
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                }
            });
            return;
        }
        requestPermission(hookView, R.string.permission_location, callBack, permissionArray);
    }

    /**
     * alertText is the string resource shown when permission is denied; hookView may be null, and
     * then the notice becomes a toast.
     */
    public static void requestPermission(final View hookView, @StringRes final int alertText, final IPermissionCallBack permissionCallBack, String... permissions) {
        RxPermissions.getInstance().request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // The callback runs before the denial notice, so the caller learns the
                        // result even if showing the notice fails.
                        if (permissionCallBack != null) {
                            permissionCallBack.onResult(granted);
                        }
                        if (!granted) {
                            showPermissionDenyNotify(hookView, alertText);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A SecurityException counts as a denial. Any other error goes only to
                        // XLErrorReporter, and in that case the callback is never called.
                        if (e instanceof SecurityException) {
                            if (permissionCallBack != null) {
                                permissionCallBack.onResult(false);
                            }
                            if (hookView != null) {
                                showPermissionDenyNotify(hookView, alertText);
                            }
                        } else {
                            XLErrorReporter.get().handle(e);
                        }
                    }
                });
    }

    public static void requestRecordAudioPermission(final View hookView, IPermissionCallBack callBack) {
        if (needShowPermissionNotify(hookView, Manifest.permission.RECORD_AUDIO)) {
            showNotifyDialog(hookView.getContext(), "请允许我们使用您的麦克风，录制您的声音", overSub -> {
                if (overSub) {
                    requestPermission(hookView, R.string.permission_audio, callBack, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                }
            });
            return;
        }
        requestPermission(hookView, R.string.permission_audio, callBack, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The storage pair is checked and requested as one array, so the dialog appears if either
     * permission is missing.
     */
    public static void requestStoragePermission(@NonNull final View hookView, IPermissionCallBack callBack) {
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (needShowPermissionNotify(hookView, permission)) {
            showNotifyDialog(hookView.getContext(), "请允许我们使用您的存储权限，缓存图片和视频，选择您所需要的文件", overSub -> {
                if (overSub) {
                    requestPermission(hookView, R.string.permission_storage, callBack, permission);
                } else {
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                }
            });
            return;
        }
        requestPermission(hookView, R.string.permission_storage, callBack, permission);
    }

    /**
     * The dialog gets the callback directly; its boolean says whether the user agreed, and the
     * request methods use it to choose between asking the system and reporting false.
     */
    private static void showNotifyDialog(Context context, String msgStr, IPermissionCallBack callBack) {
        PermissionNotifyDialog dialog = new PermissionNotifyDialog(context, msgStr, callBack);
        dialog.show();
    }

    /**
     * Without a view there is nothing to anchor a Snackbar to, so the resource text is shown as a
     * toast instead.
     */
    public static void showPermissionDenyNotify(View view, @StringRes int resourceId) {
        if (view == null) {
            ToastUtil.xToast(resourceId);
            return;
        }
        try {
            String actionStr = view.getContext().getString(R.string.permission_button);
            // Snackbar.make throws when it finds no suitable parent for the view; the catch below
            // turns that into the same toast fallback.
            Snackbar snackbar = Snackbar.make(view, view.getContext().getString(resourceId), Snackbar.LENGTH_LONG);
            snackbar.setAction(actionStr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action button sends the user to the app's settings screen, where denied
                    // permissions can be granted by hand.
                    DoAction.jumpToAppSettingView(v.getContext());
                }
            });
            snackbar.show();
        } catch (Exception e) {
            ToastUtil.xToast(resourceId);
        }
    }

    /**
     * Used both for the final grant result and for the explanation dialog's yes or no answer.
     */
    public interface IPermissionCallBack {
        void onResult(boolean isGrant);
    }

}
