package app.net.cache;

import android.util.Log;

/**
 * Hands log lines to a LogPrinter, or to android.util.Log without one.
 */
public class LogPrinterAdapter {

    private static final String TAG = "HttpClient";

    private final LogPrinter printer;

    public LogPrinterAdapter(LogPrinter printer) {
        this.printer = printer;
    }

    public void log(String message) {
        if (printer != null) {
            printer.print(message);
        } else {
            Log.d(TAG, message);
        }
    }
}
