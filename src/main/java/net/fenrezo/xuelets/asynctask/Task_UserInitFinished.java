/*
 * Calls the API's userInitFinished with two string arguments on a worker thread and reports start
 * and result to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_UserInitFinished extends AsyncTask<String, String, RE_Result> {
    public interface UserInitFinishedListener {
        public void onPreUserInitFinished();

        public void onPostUserInitFinished(RE_Result result);
    }

    protected UserInitFinishedListener listener = null;

    public void setListener(UserInitFinishedListener l) {
        listener = l;
    }

    @Override
    protected RE_Result doInBackground(String... params) {
        // Only the first two arguments are read; fewer than two throw
        // ArrayIndexOutOfBoundsException.
        return APIs.getInstance().userInitFinished(params[0], params[1]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onPreUserInitFinished();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Result result) {
        super.onPostExecute(result);
        // The result may be null and is passed through unchanged, on the UI thread.
        if (listener != null)
            listener.onPostUserInitFinished(result);
    }
}
