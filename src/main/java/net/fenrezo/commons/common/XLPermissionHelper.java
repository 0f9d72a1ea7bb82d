/*
 * Asks for groups of runtime permissions through RxPermissions and passes the granted flag it
 * emits to a callback. Each named request method picks a permission set and an explanation string,
 * then calls the general requestPermission. On denial with a non-null anchor view,
 * requestPermission shows a snackbar whose button opens the app settings through DoAction and sets
 * the from-system-setting flag in SettingUtil.
 */
package net.fenrezo.commons.common;

import android.Manifest;
import androidx.annotation.StringRes;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.permission.RxPermissions;

import rx.functions.Action1;

public class XLPermissionHelper {

    /**
     * The camera and audio permissions are requested together with both storage permissions in one
     * call, so the callback gets a single result for the whole set.
     */
    public static void requestCameraAndRecordAudioPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_cameraRecordAudio, permissionCallBack,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_camera, permissionCallBack,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Passes a null anchor, so a denial reaches the callback but shows no snackbar.
     */
    public static void requestPermission(@StringRes int alertTextRes, IPermissionCallBack permissionCallBack, String... permissions) {
        requestPermission(null, alertTextRes, permissionCallBack, permissions);
    }

    public static void requestPermission(final View hookView, @StringRes final int alertTextRes, final IPermissionCallBack permissionCallBack, String... permissions) {

        RxPermissions
                .getInstance()
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // The callback runs before the snackbar and for both outcomes; a null
                        // callback only skips that notification.
                        if (permissionCallBack != null) {
                            permissionCallBack.onResult(granted);
                        }

                        if (!granted) {
                            if (hookView != null) {
                                showPermissionSnackBar(hookView, alertTextRes);
                            }
                        }
                    }
                });
    }

    public static void requestRecordAudioPermission(final View hookView, final IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_audio, permissionCallBack,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(final View hookView, final IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_storage, permissionCallBack,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public static void showPermissionSnackBar(View view, @StringRes int alertTextRes) {
        // A null view shows nothing. Otherwise the snackbar's button opens this app's settings
        // page and sets the SettingUtil flag when tapped.
        if (view != null) {
            final String buttonText = view.getContext().getString(R.string.permission_button);
            Snackbar snackbar = Snackbar.make(view, view.getContext().getString(alertTextRes), Snackbar.LENGTH_LONG);
            snackbar.setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoAction.jumpToAppSettingView(v.getContext());
                    SettingUtil.setIsFromSystemSetting(true);
                }
            });
            snackbar.show();
        }
    }

    public interface IPermissionCallBack {

        void onResult(boolean granted);
    }
}
