/*
 * Tracks device rotation through the orientation sensor and maps the latest angle to one of four
 * quadrant codes. The listener built in the constructor stores each reading in degrees, start and
 * stop enable and disable it, and getScreenOrientation classifies the stored angle on demand,
 * using the last valid reading when the sensor reports an unknown angle.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationManager {
    public static final int ORIENTATION_NONE = -1;
    public static final int ORIENTATION_0 = 0;
    /**
     * The codes are not degrees: 270 maps to 1 and 90 maps to 3.
     */
    public static final int ORIENTATION_270 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_90 = 3;

    public @interface OrientationType {
    }

    private Context mContext;
    /**
     * Holds degrees 0 to 359, or -1 when the sensor cannot tell; both fields start at 0, so before
     * any reading the result is code 0.
     */
    private int mOrientation;
    private int mPreviousOrientation;
    private OrientationEventListener mListener;


    public OrientationManager(Context context) {
        mContext = context;
        mListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The listener gives -1 when the device lies flat, so only real angles are kept as
                // the fallback.
                if (orientation >= 0) {
                    mPreviousOrientation = orientation;
                }
                mOrientation = orientation;
            }
        };
    }

    @OrientationType
    public int getScreenOrientation() {
        int orientation = (mOrientation == ORIENTATION_NONE ? mPreviousOrientation : mOrientation);
        if (orientation == ORIENTATION_NONE) {
            return ORIENTATION_NONE;
        }
        // Boundaries go to 180 or 0: 300 gives code 1, 225 and 135 give 2, 90 gives 3, and 45, 315
        // or 10 give 0.
        if (orientation > 225 && orientation < 315) {
            return ORIENTATION_270;
        }
        if (orientation >= 135 && orientation <= 225) {
            return ORIENTATION_180;
        }
        return (orientation > 45 && orientation < 135) ? ORIENTATION_90 : ORIENTATION_0;
    }

    /**
     * Readings update only between start and stop; after stop the last stored angle keeps being
     * reported.
     */
    public void start() {
        mListener.enable();
    }

    public void stop() {
        mListener.disable();
    }
}
