// Stand-in for the live-class messaging SDK's view helper (com.baijiayun.brtm.util.BRTMUtils).
package com.baijiayun.brtm.util;

import android.view.View;
import android.view.ViewGroup;

public class BRTMUtils {
    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
