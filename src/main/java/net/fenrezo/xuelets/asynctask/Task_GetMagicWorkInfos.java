/*
 * Produces RE_GetMagicWorkInfos on a worker thread, first from the listener's getInBackground and
 * otherwise from APIs.getMagicWorkInfos with three params. onPreGet runs on the UI thread before
 * the work, and onPostGet gets the result after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMagicWorkInfos;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetMagicWorkInfos extends
        AsyncTask<String, String, RE_GetMagicWorkInfos> {
    /**
     * Optional; when null the task skips both UI callbacks and always uses the API.
     */
    protected GetUserIsHaveMagicWorkListener listener = null;

    public interface GetUserIsHaveMagicWorkListener {
        public void onPreGet();

        public void onPostGet(RE_GetMagicWorkInfos data);

        /**
         * Runs on the worker thread; a non-null return skips the network call.
         */
        public RE_GetMagicWorkInfos getInBackground(String... params);
    }

    public void setListener(GetUserIsHaveMagicWorkListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetMagicWorkInfos doInBackground(String... params) {
        RE_GetMagicWorkInfos wtInfo = null;
        if (listener != null) {
            wtInfo = listener.getInBackground(params);
        }
        // Reached when no listener is set or getInBackground returned null.
        if (wtInfo == null) {
            wtInfo = APIs.getInstance().getMagicWorkInfos(
                    params[0],params[1],params[2]);
        }
        return wtInfo;
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetMagicWorkInfos result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }

}
