package net.fenrezo.xuelets;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part that Android does and Robolectric doesn't: an activity that has not asked for an orientation
 * yet has the one its manifest entry declares (robolectric.properties names this shadow for the start and all tests).
 */
@Implements(Activity.class)
public class ShadowManifestOrientation extends ShadowActivity {

    @Implementation
    @Override
    protected int getRequestedOrientation() {
        int requested = super.getRequestedOrientation();
        if (requested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || realActivity.getParent() != null) return requested;
        try {
            return realActivity.getPackageManager().getActivityInfo(realActivity.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return requested;
        }
    }
}
