/*
 * Calls the API's update with three string arguments in the background and passes the result to an
 * optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Update;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Update extends AsyncTask<String, String, RE_Update> {

    public interface UpdateListener {
        public void onPreUpdate();
        public void onPostUpdate(RE_Update re);
    }
    protected UpdateListener listener = null;
    public void setListener(UpdateListener l) {
        listener = l;
    }
    @Override
    protected RE_Update doInBackground(String... params) {
        // Only params[0] to params[2] are read; any extra arguments are ignored.
        return APIs.getInstance().update(params[0], params[1], params[2]);
    }
    @Override
    protected void onPreExecute() {
        // Notified on the UI thread before the worker starts, so before any request is made.
        if (listener != null) listener.onPreUpdate();
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(RE_Update result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostUpdate(result);
    }
}
