/*
 * Requests cloud work detail on a worker thread with six string parameters and relays the result
 * to an optional listener. onPreGetCloudWorkDetail runs on the UI thread before the request, and
 * onPostGetCloudWorkDetail receives the returned object after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetCloudWorkDetail extends
        AsyncTask<String, String, RE_GetCloudWorkDetail> {
    /**
     * Null unless setListener is called before execute; each callback is skipped while it is null.
     */
    protected GetCloudWorkDetailListener listener = null;

    public interface GetCloudWorkDetailListener {
        public void onPreGetCloudWorkDetail();

        public void onPostGetCloudWorkDetail(RE_GetCloudWorkDetail data);
    }

    public void setListener(GetCloudWorkDetailListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetCloudWorkDetail doInBackground(String... params) {
        // All six params are required and passed in order; five or fewer throw
        // ArrayIndexOutOfBoundsException here.
        return APIs.getInstance().getCloudWorkDetail(params[0], params[1],
                params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreGetCloudWorkDetail();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetCloudWorkDetail result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostGetCloudWorkDetail(result);
    }
}
