/*
 * Turns raw sensor angles into four coarse orientation codes. The listener keeps the latest angle
 * and the last non-negative one, and getScreenOrientation maps them to a code. start and stop
 * enable and disable the listener.
 */
package net.fenrezo.android.media.video;

import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrientationManager {
    /**
     * These are codes, not degrees: ORIENTATION_270 is 1 and ORIENTATION_90 is 3.
     */
    public static final int ORIENTATION_NONE = -1;
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_270 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_90 = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationType {

    }
    private OrientationEventListener mListener;

    private Context mContext;

    private int mPreviousOrientation;

    private int mOrientation;

    public OrientationManager(Context context) {
        mContext = context;
        mListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int orientation) {
                // A negative reading, such as the -1 sent when the device lies flat, doesn't
                // replace the last known angle.
                if (orientation >= 0) {
                    mPreviousOrientation = orientation;
                }
                mOrientation = orientation;
            }
        };
    }

    public int getScreenOrientation(){
        int current = mOrientation;
        // When the current reading is unknown, the last valid angle is used.
        if (current == ORIENTATION_NONE) {
            current = mPreviousOrientation;
        }
        if (current == ORIENTATION_NONE) {
            return ORIENTATION_NONE;
        }
        // Angles 226–314 map to ORIENTATION_270, 135–225 to ORIENTATION_180, 46–134 to
        // ORIENTATION_90, and 0–45 or 315–359 to ORIENTATION_0; e.g. 300 gives 1.
        if(current >225 && current <315) {
            return ORIENTATION_270;
        }
        if (current >= 135 && current <= 225) {
            return ORIENTATION_180;
        }
        if (current > 45 && current < 135) {
            return ORIENTATION_90;
        }
        else {
            return ORIENTATION_0;
        }
    }

    public void start() {
        mListener.enable();
    }


    public void stop() {
        mListener.disable();
    }

}
