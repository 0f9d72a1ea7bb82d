package net.fenrezo.commons.task;

import android.content.Context;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Writes a caught error's stack trace to a "...ErrorLog.txt" file under the private "log" folder,
 * the name that the upload of error logs looks for.
 */
public class SaveErrorTask<T> extends PriorityAsyncTask<Object, Object, String> {
    private final Context context;
    private final Throwable ex;

    public SaveErrorTask(Context context, Throwable ex) {
        setPriority(Priority.BG_LOW);
        this.context = context;
        this.ex = ex;
    }

    @Override
    protected String doInBackground(Object... params) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String path = XLFileManager.getFile(XLDataType.Private, "log", date + "ErrorLog.txt");
        IOUtil.writeStr(path, sw.toString());
        return path;
    }
}
