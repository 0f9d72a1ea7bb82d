/*
 * Reads two facts about the running app from the Android framework: the name of the current
 * process and whether the installed package is marked debuggable.
 */
package net.fenrezo.commons.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 系统工具类
 *
 */
public class SystemUtils {
    /**
     * 获取当前进程名
     *
     * @param cxt 上下文
     * @return 进程名
     */
    public static String getCurProcessName(Context cxt) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running app processes for the entry whose pid matches this process and returns
        // its name, or null if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }

    /**
     * return true if debuggable, return false otherwise
     *
     * @param context
     * @return
     */
    public static boolean isApkDebugable(Context context) {
        boolean debuggable = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception leaves the
            // result false.
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }
}
