/*
 * Checks both results of XLLocationManager.startLocation through a listener that records "ok" or
 * "failed" in callback order. With no simulated location the first callback is a failure. With a
 * network location simulated beforehand the first callback is a success, and the coordinates are
 * saved through SettingUtil as the city's latitude and longitude.
 */
package net.fenrezo.commons.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.TestApp;

/** Locating: a fix is kept as the city's coordinates; with no fix and nothing cached the caller is told it failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLLocationManagerTest {

    @Test
    public void noFixAndNoCacheFailsAfterTheRetries() throws Exception {
        Application app = TestApp.init();
        List<String> got = new ArrayList<>();
        // No location is simulated and the app is newly initialised, so the manager has neither a
        // fix nor a stored value to fall back on.
        XLLocationManager.getInstance(app).startLocation(listener(got));
        TestApp.waitFor(() -> !got.isEmpty());
        assertEquals("failed", got.get(0));
    }

    @Test
    public void aFixIsStoredAndReported() throws Exception {
        Application app = TestApp.init();
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(30.25);
        l.setLongitude(120.5);
        // The location is simulated before startLocation so the manager can find it as soon as it
        // starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
        List<String> got = new ArrayList<>();
        XLLocationManager.getInstance(app).startLocation(listener(got));
        TestApp.waitFor(() -> !got.isEmpty());
        assertEquals("ok", got.get(0));
        // A delta of 0 requires the stored latitude to be exactly the simulated 30.25, not a
        // rounded value.
        assertEquals(30.25, SettingUtil.getCityLat(), 0);
        assertEquals(120.5, SettingUtil.getCityLon(), 0);
    }

    /**
     * Appends one string per callback; tests read index 0, the first outcome reported.
     */
    private static XLLocationManager.VLocationListener listener(List<String> got) {
        return new XLLocationManager.VLocationListener() {
            @Override
            public void onLocationSucess() {
                got.add("ok");
            }

            @Override
            public void onLocationFailed() {
                got.add("failed");
            }
        };
    }
}
