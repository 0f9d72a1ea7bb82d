/*
 * Fetches elite-school info on a worker thread, with a listener hook that can replace the request.
 * The listener's getInBackground is tried first, and a null answer or a missing listener leads to
 * APIs.getEliteSchoolInfos with the first three params. onPreGet fires on the UI thread before any
 * of this, and onPostGet receives whichever object was produced.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetEliteSchoolInfo;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetEliteSchoolInfo extends
        AsyncTask<String, String, RE_GetEliteSchoolInfo> {
    protected GetEliteSchoolInfoListener listener = null;

    public interface GetEliteSchoolInfoListener {
        public void onPreGet();

        public void onPostGet(RE_GetEliteSchoolInfo data);

        /**
         * Gets the same params array as doInBackground; a non-null return means the API is never
         * called.
         */
        public RE_GetEliteSchoolInfo getInBackground(String... params);
    }

    public void setListener(GetEliteSchoolInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetEliteSchoolInfo doInBackground(String... params) {
        RE_GetEliteSchoolInfo wtInfo = null;
        if (listener != null) {
            wtInfo = listener.getInBackground(params);
        }
        // Example: getInBackground returning null with params ("a","b","c") sends those three
        // strings to the API.
        if (wtInfo == null) {

            wtInfo = APIs.getInstance().getEliteSchoolInfos(params[0], params[1],
                    params[2]);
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
    protected void onPostExecute(RE_GetEliteSchoolInfo result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }

}
