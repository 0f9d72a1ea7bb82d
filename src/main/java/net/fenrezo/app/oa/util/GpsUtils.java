/*
 * Checks whether location is switched on. If it is not, a popup is shown offering to open the
 * system location settings, which are started for a result so the calling activity can check again
 * when it returns. Either GPS or network location counts as on.
 */
package net.fenrezo.app.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;

public class GpsUtils {

    /**
     * Default request code that the calling activity's onActivityResult receives after the
     * settings screen closes.
     */
    public static final int REQUEST_CODE_SETTING_GPS = 5621;

    public static void checkAndOpenGPS(final Activity activity, View alertParentView) {
        checkAndOpenGPS(activity, alertParentView, REQUEST_CODE_SETTING_GPS);
    }

    public static void checkAndOpenGPS(final Activity activity, View alertParentView, final int requestCode) {
        // No popup is shown when either provider is already on.
        if (isGPSOpen(activity)) {
            return;
        }
        new XLAlertPopup.Builder(activity, alertParentView)
                .setTitle("提示")
                .setContent("您的手机尚未开启定位服务，导致无法使用此功能")
                .setPositiveText("前往开启")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View alertPopupView, boolean affirmBtnClick) {
                        // Only the positive button opens the settings, and a cancel click does
                        // nothing here.
                        if (affirmBtnClick) {
                            openGPS(activity, requestCode);
                        }
                    }
                }).build().show();
    }

    public static final boolean isGPSOpen(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is treated as location being off.
        if (locationManager == null) {
            return false;
        }
        // 判断GPS或网络定位是否开启
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNET = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPS || isNET;
    }

    public static final void openGPS(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Without a matching activity, startActivityForResult would throw, so such devices show a
        // toast asking the user to open the settings themselves.
        if (DoAction.checkIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.xToast("请自行前往系统设置页面进行操作");
        }
    }
}
