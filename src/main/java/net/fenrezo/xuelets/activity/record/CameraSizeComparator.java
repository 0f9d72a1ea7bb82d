/*
 * Orders camera sizes by width alone, in ascending order, so the supported preview sizes can be
 * sorted.
 */
package net.fenrezo.xuelets.activity.record;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator<Camera.Size> {
    final VideoRecordActivity activity;

    CameraSizeComparator(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Camera.Size size, Camera.Size size2) {
        // Sizes of equal width compare as equal whatever their height, so the stable
        // Collections.sort keeps their original relative order.
        if (size.width == size2.width) {
            return 0;
        } else if (size.width > size2.width) {
            return 1;
        } else {
            return -1;
        }

    }

}
