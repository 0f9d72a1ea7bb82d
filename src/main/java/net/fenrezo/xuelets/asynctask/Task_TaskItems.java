/*
 * Fetches an RE_GetReappear result from the API's getClassesReappear call on a worker thread and
 * reports start and result to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.activity.reappearclass.RE_GetReappear;
import net.fenrezo.xuelets.utils.APIs;

public class Task_TaskItems extends AsyncTask<String, String, RE_GetReappear> {
    public interface GetClassesReappearListener {
        public void onPreGet();

        public void onPostGet(RE_GetReappear re);
    }

    protected GetClassesReappearListener listener = null;

    public void setListener(GetClassesReappearListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetReappear doInBackground(String... params) {
        // Needs seven string arguments, forwarded by position; fewer throw
        // ArrayIndexOutOfBoundsException in the background.
        return APIs.getInstance().getClassesReappear(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            this.listener.onPreGet();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetReappear re) {
        // Delivered on the UI thread; a null from the API reaches the listener as it is.
        super.onPostExecute(re);
        if (this.listener != null)
            this.listener.onPostGet(re);
    }

}
