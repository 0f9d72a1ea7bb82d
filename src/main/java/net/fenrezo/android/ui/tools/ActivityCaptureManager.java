/*
 * Singleton that takes screenshots of activities and keeps them for later, keyed by the activity's
 * class name. Each capture is held in memory as the single latest one and is also written
 * asynchronously to a temporary data store; getCapture looks in memory first and falls back to the
 * store. Activities registered through registerRgbActivity are captured in ARGB_8888 and all
 * others in RGB_565. loadPreviousActivity shows the previous activity's capture in a ripple view.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.widget.RippleAnimationView;

public class ActivityCaptureManager {

    private final static ActivityCaptureManager ourInstance = new ActivityCaptureManager();
    private final Set<String> mRgbActivity = new HashSet<>();
    private final LastCapture mLastCapture = new LastCapture();

    private ActivityCaptureManager() {
    }

    public static String generateIdentity(Context context) {
        // The key is the class name, so two instances of the same activity class share one
        // capture.
        return context == null ? null : context.getClass().getName();
    }

    public static ActivityCaptureManager getInstance() {
        return ourInstance;
    }

    public Bitmap captureActivity(Activity activity) {
        if (activity == null) {
            return null;
        }

        String identity = generateIdentity(activity);

        // RGB_565 has no alpha and uses 2 bytes per pixel against 4; a 1080x1920 screen takes
        // about 4.1 MB instead of 8.3 MB.
        Bitmap.Config config = mRgbActivity.contains(identity) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = ViewCaptureUtil.captureScreen(activity, config);

        if (bitmap == null) {
            return null;
        }

        mLastCapture.setInfo(identity, bitmap);
        // Memory holds only this latest capture, while the store keeps one entry per identity.
        XLDataManager.putAsync(XLDataType.Temp, identity, bitmap);

        return bitmap;
    }

    public void clearCache() {
        // Clears only the in-memory capture; stored captures stay readable through getCapture.
        mLastCapture.clear();
    }

    public Bitmap getCapture(String identity) {

        Bitmap bitmap = mLastCapture.get(identity);
        if (bitmap != null) {
            return bitmap;
        }
        // Reached for any identity other than the latest one, or after clearCache.
        return XLDataManager.getAsBitmap(XLDataType.Temp, identity);
    }

    public void loadCapture(RippleAnimationView rippleAnimationView, String identity) {
        Bitmap capture = getCapture(identity);
        if (capture != null) {
            rippleAnimationView.setImageBitmap(capture);
        }
    }

    public void loadPreviousActivity(String identity, RippleAnimationView rippleAnimationView) {

        Activity previousActivity = ActivityCollector.getPreviousActivity();

        if (previousActivity == null) {
            return;
        }

        String lastCaptureIdentity = generateIdentity(previousActivity);
        // Nothing is loaded when the previous activity is the same class as the caller's identity,
        // compared ignoring case.
        if (CommonUtil.equalsIgnoreCase(identity, lastCaptureIdentity)) {
            return;
        }
        loadCapture(rippleAnimationView, lastCaptureIdentity);
    }

    public void registerRgbActivity(Class activityClass) {
        mRgbActivity.add(activityClass.getName());
    }

    public Bitmap getCapture(Activity activity) {
        return getCapture(generateIdentity(activity));
    }

    public static class LastCapture {

        private String mActivityIdentity;
        private Bitmap mActivityBitmap;


        public void clear() {
            this.mActivityIdentity = null;
            this.mActivityBitmap = null;
        }


        public Bitmap get(String lastClass) {
            // Keys are matched ignoring case, the same way loadPreviousActivity compares them.
            if (CommonUtil.equalsIgnoreCase(this.mActivityIdentity, lastClass)) {
                return mActivityBitmap;
            }
            return null;
        }

        public void setInfo(String lastCaptureIdentity, Bitmap bitmap) {
            this.mActivityIdentity = lastCaptureIdentity;
            this.mActivityBitmap = bitmap;
        }
    }

}
