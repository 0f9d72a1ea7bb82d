// Stand-in for the Baidu location SDK (com.baidu.location): answers a request with the platform's last known
// location (network or GPS provider, when the permission is held), or null when there is none; no address lookup.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(() -> {
            // Without a known fix each listener gets null here, where Baidu's SDK hands over a
            // BDLocation whose type code reports the failure.
            BDLocation loc = lastKnown();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(loc);
            }
        });
        return 0;
    }

    private BDLocation lastKnown() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) {
                    // Coordinates pass unconverted, whatever coordinate type the option names;
                    // Baidu's SDK converts to it.
                    return new BDLocation(l.getLatitude(), l.getLongitude(), null, null);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix
        }
        return null;
    }
}
