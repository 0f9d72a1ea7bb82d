/*
 * Treats any non-null saved-state Bundle as a restore.
 */
package net.fenrezo.android.common.tools;

import android.os.Bundle;

public class ActivityUtil {

    public static boolean isFromRestore(Bundle savedInstanceState) {
        return savedInstanceState != null;
    }

}
