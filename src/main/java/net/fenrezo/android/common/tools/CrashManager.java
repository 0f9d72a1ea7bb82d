/*
 * Records uncaught exceptions to a log file and then hands them to the handler that was installed
 * before it. Creating the single instance through getInstance registers it as the process-wide
 * default handler and remembers the previous one. On a crash, uncaughtException first builds and
 * writes the report synchronously on the crashing thread. It then starts a toast thread and
 * forwards the exception to the saved handler. File writes are serialized on a shared static lock.
 */
package net.fenrezo.android.common.tools;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private static final String APP_LOG_FILE = "logs";
    /**
     * Free-space floor of 10 * 1024 * 1024 = 10485760 bytes (10 MB); with less space than this in
     * the log directory, the report is dropped.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10 * 1024 * 1024;
    /**
     * A zero-length array that serves only as a monitor, so that concurrent saveErrorStr calls
     * write one at a time.
     */
    private static final byte[] readDeleteSynckey = new byte[0];

    private Application application;
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * CrashHandler实例
     */
    private static CrashManager instance;

    private CrashManager(Context context) {
        // Only the application context is stored, so the toast shown later is not tied to any
        // activity.
        application = (Application) context.getApplicationContext();

        // 获取系统默认的UncaughtException处理器
        // 设置该CrashHandler为程序的默认处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installing the handler is a side effect of construction; the previous default is kept so
        // the crash can still be passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashManager getInstance(Context context) {
        // Double-checked lock: the context is used only on the first call, and later calls ignore
        // their argument and return the existing instance.
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static File getLogFile(String fileName) {
        // Logs live in a "logs" folder under the cache directory, one file per crash, named by the
        // caller.
        return new File(XLFileManager.getDir(XLDataType.Cache, APP_LOG_FILE) + File.separator + fileName);
    }

    private static void saveErrorStr(File file, String logText) {
        synchronized (readDeleteSynckey) {
            try {
                long sdFreeSpeed = FileUtil.getAvailableSpace(file.getParent());
                // The check is made against the parent directory, which is where the file will be
                // created.
                if (sdFreeSpeed < FREE_SD_SPACE_NEEDED_TO_CACHE) {
                    LogManager.w("", "Low free space onsd, do not cache");
                    return;
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Passing false truncates the file, so two crashes in the same second (same file
                // name) leave only the later report.
                OutputStream output = new FileOutputStream(file, false);
                output.write(logText.getBytes());
                output.flush();
                output.close();
                LogManager.i("", "Image saved to sd");
            } catch (Exception e) {
                LogManager.w("", "IOException");
            }
        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written on this thread, so it is finished before the crash is passed on
        // below.
        saveErrorLog(ex);
        showCrashTipToast();
        // Forwarding lets the previously installed handler apply its normal crash behaviour after
        // the log and toast.
        mDefaultHandler.uncaughtException(thread, ex);
    }

    private void showCrashTipToast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast needs a thread with a Looper; prepare creates one and loop keeps the
                // thread processing messages so the toast can appear.
                Looper.prepare();
                Toast.makeText(application, "发生未知错误，请重新启动应用", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();

    }


    private void saveErrorLog(Throwable ex) {
        new SaveErrorRunnable(ex).run();
    }

    private static class SaveErrorRunnable implements Runnable {

        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        private Throwable ex;

        SaveErrorRunnable(Throwable ex) {
            this.ex = ex;
        }

        @Override
        public void run() {
            try {
                // Memory is collected before the stack-trace strings are built; an
                // OutOfMemoryError during report building is caught and logged, so the crash path
                // goes on.
                System.gc();
                runActual();
            } catch (OutOfMemoryError e) {
                System.gc();
                LogManager.e(e);
            }
        }

        private void runActual() {
            // 保存日志文件
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            // The top-level trace is printed first, then the loop prints the full trace of each
            // cause in turn until getCause returns null.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String errorStr = info.toString();
            String time = formatter.format(new Date());
            String crashPath = time + ".txt";
            File logFile = getLogFile(crashPath);
            // Device and app details are placed before the stack traces, and the timestamp (the
            // same one used in the file name) is appended at the end.
            errorStr = "\nsdkVersion：" + DeviceUtil.getSDKVersion()
                    + "\nmanufacturer：" + DeviceUtil.getManufacturer()
                    + "\nmodel：" + DeviceUtil.getModel()
                    + "\nversion" + DeviceUtil.getVersionName() + "" + "\n"
                    + "errorStr：" + errorStr
                    + "\ntime：" + time;
            saveErrorStr(logFile, errorStr);
        }

    }
}
