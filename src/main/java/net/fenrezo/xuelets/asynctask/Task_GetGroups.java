/*
 * Fetches groups with five string parameters on a worker thread and reports to a listener given at
 * construction. onPreGet runs on the UI thread before the request, and onPostGet receives the API
 * result afterwards.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetGroups;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetGroups extends AsyncTask<String, String, RE_GetGroups> {
    protected GetGroupsListener listener = null;

    public interface GetGroupsListener {
        public void onPreGet();

        public void onPostGet(RE_GetGroups data);

        public RE_GetGroups getInBackground(String... params);
    }

    /**
     * The listener can be passed here or replaced with setListener before execute; null is allowed
     * and silences both callbacks.
     */
    public Task_GetGroups(GetGroupsListener listener) {
        super();
        this.listener = listener;
    }

    public void setListener(GetGroupsListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetGroups doInBackground(String... params) {
          // Always calls the API with params[0] to params[4]; fewer than five throw
          // ArrayIndexOutOfBoundsException.
          return  APIs.getInstance().getGroups(params[0], params[1], params[2],params[3], params[4]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onPreGet();
    }

    @Override
    protected void onPostExecute(RE_GetGroups re_getGroups) {
        super.onPostExecute(re_getGroups);
        if (listener != null)
            listener.onPostGet(re_getGroups);
    }
}
