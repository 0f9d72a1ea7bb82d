/*
 * Records fatal crashes as text files in a crash folder under the app's external files directory.
 * init installs one shared instance as the default uncaught-exception handler and prunes old
 * reports. On a crash, the handler writes a report with a timestamp, app and device details, free
 * disk and heap figures and the stack traces, then ends the process.
 */
package net.fenrezo.android.common.biz;

import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class XLCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final XLCrashHandler handler = new XLCrashHandler();

    public static void clean() {
        // Passes 10 to FileUtil.keepRecentFiles for the crash folder; this runs on every init.
        FileUtil.keepRecentFiles(getCrashPath(), 10);
    }

    public static String getCrashPath() {
        return XLApp.get().getExternalFilesDir(null) + "/crash/";
    }

    public static void init() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        clean();
    }

    public String getDisk() {
        String sd = "unKnow";
        try {
            long size = FileUtil.getAvailableSpace(XLApp.get().getExternalCacheDir().getAbsolutePath());
            // Converts bytes to gigabytes with one decimal, e.g. 5368709120 bytes gives "5.0 GB";
            // any failure leaves "unKnow".
            sd = String.format("%.1f GB", size / (1024f * 1024f * 1024f));
        } catch (Exception e) {
        }
        return sd;
    }

    public String getMemery() {
        String res = "unKnow";
        try {
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            // Reports this process's VM heap, not device RAM: free 8388608 and total 33554432
            // bytes give "8.0/32.0 MB".
            res = String.format("%.1f/%.1f MB", free * 1.0f / (1024 * 1024), total * 1.0f / (1024 * 1024));
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        write(e);
        // The report is written first because the process is killed right after.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    public void write(Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            Throwable cause = ex.getCause();
            // After the top-level trace, each cause in the getCause chain is printed again on its
            // own.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            IOUtil.closeQuietly(sw);
            // The same stamp heads the report and names the file, so two crashes within one second
            // map to one file name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault());
            String date = format.format(new Date());

            StringBuilder sb = new StringBuilder();
            sb.append("发生时间：").append(date).append("\n");

            writeDeviceInfo(sb);

            sb.append(sw.toString());
            IOUtil.writeStr(getCrashPath() + date + ".txt", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeDeviceInfo(StringBuilder sb) {
        sb.append("包名：").append(XLApp.get().getPackageName())
                .append(" App版本:").append(XLLibCoreUtils.getVersionName())
                .append(" 开发版:").append(XLLibCoreUtils.isAppDebug()).append("\n");
        sb.append("型号:").append(Build.MODEL)
                .append(" 品牌:").append(Build.BRAND)
                .append(" 网络:").append(XLLibCoreUtils.getNetTypeName()).append("\n");
        sb.append("手机版本:").append(Build.VERSION.RELEASE).append("\n");
        sb.append("可用内存：").append(getMemery()).append("\n");
        sb.append("可用磁盘:").append(getDisk()).append("\n");
        sb.append("\n");
    }
}
