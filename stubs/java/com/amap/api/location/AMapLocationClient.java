// Stand-in for the AMap (Gaode) SDK location client: each startLocation answers once, on the main thread, with the platform's last
// known location (network or GPS provider, when the permission is held), or error code 12 (no permission) / 13 (no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read: interval, once-only mode and accuracy settings have no
     * effect here, whereas AMap's client follows them.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Gives one posted answer and no further updates, whatever the option says; AMap keeps
     * reporting unless once-only mode is set. The posted task checks started and the listener only
     * when it runs, so a stopLocation or onDestroy before then drops the answer.
     */
    public void startLocation() {
        started = true;
        main.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(lastKnown());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /**
     * No fresh fix is sought, unlike AMap: only the platform's cached location is used, network
     * before GPS. It is copied in with Location.set under the provider name lbs, and the error
     * code stays 0 on success.
     */
    private AMapLocation lastKnown() {
        AMapLocation result = new AMapLocation("lbs");
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) {
                    result.set(l);
                    return result;
                }
            }
            result.setErrorCode(13);
        } catch (SecurityException e) {
            result.setErrorCode(12);
        } catch (IllegalArgumentException e) {
            result.setErrorCode(13);
        }
        return result;
    }
}
