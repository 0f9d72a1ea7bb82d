/*
 * Produces a RE_GetFindUserMagicWorkLog on a worker thread, giving the listener first chance to
 * supply it. doInBackground uses getInBackground's result when non-null and otherwise calls
 * APIs.getFindUserMagicWorkLogs with four params. onPreGet and onPostGet wrap the work on the UI
 * thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetFindUserMagicWorkLog;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetFindUserMagicWorkLogs extends
        AsyncTask<String, String, RE_GetFindUserMagicWorkLog> {
    /**
     * Null unless setListener is called before execute; while null, both UI callbacks are skipped.
     */
    protected GetFindUserMagicWorkLogs listener = null;

    public interface GetFindUserMagicWorkLogs {
        public void onPreGet();

        public void onPostGet(RE_GetFindUserMagicWorkLog data);

        /**
         * Called off the UI thread with the raw params; null means fetch from the API.
         */
        public RE_GetFindUserMagicWorkLog getInBackground(String... params);
    }

    public void setListener(GetFindUserMagicWorkLogs listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetFindUserMagicWorkLog doInBackground(String... params) {
        RE_GetFindUserMagicWorkLog wtInfo = null;
        if (listener != null) {
            wtInfo = this.listener.getInBackground(params);
        }
        // This path reads params[0] to params[3], so execute needs at least four strings when the
        // listener returns null or is absent.
        if (wtInfo == null) {
            wtInfo = APIs.getInstance().getFindUserMagicWorkLogs(params[0], params[1],
                    params[2], params[3]);
        }
        return wtInfo;
    }

    @Override
    protected void onPreExecute() {

        if (this.listener != null) {
            this.listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetFindUserMagicWorkLog result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onPostGet(result);
        }
    }

}
