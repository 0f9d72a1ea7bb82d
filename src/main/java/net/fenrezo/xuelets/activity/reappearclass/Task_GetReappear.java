/*
 * Runs a reappear-classes request off the UI thread and reports it to a GetClassesListener. The
 * listener may supply a result itself in the background. Only when it returns null, or when no
 * listener is set, does the task call APIs.getClassesReappear with the first seven params.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.activity.reappearclass.RE_GetReappear;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetReappear extends AsyncTask<String, String, RE_GetReappear> {

    protected GetClassesListener listener = null;

    protected String tileline = "0";

    public Task_GetReappear() {
    }

    public void setListener(GetClassesListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetReappear doInBackground(String... params) {

        // params needs at least seven entries; the seventh is kept so onPostExecute can tell the
        // listener whether to clear.
        tileline = params[6];

        RE_GetReappear result = null;

        if (listener != null) {
            result = listener.getYunsInBackground(params);
        }

        if (result == null) {
            result = APIs.getInstance().getClassesReappear(
                    params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        }

        return result;

    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreGetYuns();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetReappear result) {
        super.onPostExecute(result);
        if (listener != null) {
            // clear is true only for "" or "0", so "0" gives true and "20" gives false.
            listener.onPostGetYuns(result, tileline.equals("") || tileline.equals("0") ? true : false);
        }
    }

    public static interface GetClassesListener {

        void onPreGetYuns();

        void onPostGetYuns(RE_GetReappear result, boolean clear);

        RE_GetReappear getYunsInBackground(String... params);

    }
}
