/*
 * Fetches the active list on a worker thread from two string parameters and notifies an optional
 * listener around the request. onPreGetActiveList fires on the UI thread before the call and
 * onPostGetActiveList gets the API result on the UI thread afterwards. With no listener the
 * request still runs but no one is told.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetActiveList;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetActiveList extends AsyncTask<String, String, RE_GetActiveList> {
    protected GetActiveListListener listener = null;

    public interface GetActiveListListener {
        public void onPreGetActiveList();

        public void onPostGetActiveList(RE_GetActiveList data);
    }

    public void setListener(GetActiveListListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetActiveList doInBackground(String... params) {
        // Only the first two params are used, and extra strings are ignored. Fewer than two throw
        // ArrayIndexOutOfBoundsException.
        return APIs.getInstance().getActiveList(params[0], params[1]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreGetActiveList();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetActiveList result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostGetActiveList(result);
    }
}
