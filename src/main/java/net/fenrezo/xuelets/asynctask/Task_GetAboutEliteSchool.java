/*
 * Loads elite-school "about" data on a worker thread and reports it to an optional listener.
 * AsyncTask runs onPreExecute on the UI thread before doInBackground, so onPreGet fires before the
 * request starts. doInBackground passes the first three params to the shared APIs instance, and
 * onPostExecute hands whatever it returned to onPostGet on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetAboutEliteSchool;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetAboutEliteSchool extends
        AsyncTask<String, String, RE_GetAboutEliteSchool> {

    /**
     * Null until setListener is called, so set it before execute: onPreExecute runs at once and
     * skips the callback while this is null.
     */
    protected GetAboutEliteSchoolListener listener = null;

    public interface GetAboutEliteSchoolListener {
        public void onPreGet();

        public void onPostGet(RE_GetAboutEliteSchool data);
    }

    public void setListener(GetAboutEliteSchoolListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetAboutEliteSchool doInBackground(String... params) {
        // Reads params[0] to params[2], so execute needs at least three strings or this throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        return APIs.getInstance().getAboutEliteSchool(params[0], params[1],
                params[2]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetAboutEliteSchool result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }

}
