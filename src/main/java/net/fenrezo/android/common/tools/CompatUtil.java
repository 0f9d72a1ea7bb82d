/*
 * Before Android 4.3, hardware-accelerated views cannot use Canvas.clipPath, so supportClipPath
 * moves such views to a software layer and leaves newer devices alone.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

public class CompatUtil {

    private CompatUtil() {

    }

    public static void supportClipPath(@NonNull View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }
}
