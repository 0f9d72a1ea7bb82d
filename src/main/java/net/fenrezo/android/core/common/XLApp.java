/*
 * Holds one process-wide Application set by init and returned by get, which yields null until init
 * runs.
 */
package net.fenrezo.android.core.common;

import android.annotation.SuppressLint;
import android.app.Application;

public class XLApp {
    @SuppressLint("StaticFieldLeak")
    private static Application app;

    public static Application get() {
        return app;
    }

    public static void init(Application app) {
        XLApp.app = app;
    }
}
