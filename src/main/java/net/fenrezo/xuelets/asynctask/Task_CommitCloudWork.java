/*
 * Submits a cloud work in the background and reports the start and the result to an optional
 * listener on the main thread. The Object parameters are cast by position: the first seven must be
 * Strings and the eighth an org.json JSONArray. Any other type makes the cast throw on the
 * background thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_CommitCloudWork;
import net.fenrezo.xuelets.utils.APIs;

import org.json.JSONArray;

public class Task_CommitCloudWork extends AsyncTask<Object, String, RE_CommitCloudWork> {
    public interface CommitCloudWorkListener {
        void onPreCommitCloudWork();

        void onPostCommitCloudWork(RE_CommitCloudWork re_result);
    }

    protected CommitCloudWorkListener listener = null;

    public void setListener(CommitCloudWorkListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_CommitCloudWork doInBackground(Object... params) {
        // For example, execute(a, b, c, d, e, f, g, array) with seven strings and one JSONArray
        // matches the casts, and null entries pass the casts unchanged.
        return APIs.getInstance().commitCloudWork((String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (String) params[5], (String) params[6], (JSONArray) params[7]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreCommitCloudWork();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_CommitCloudWork re_CommitCloudWork) {
        super.onPostExecute(re_CommitCloudWork);

        if (listener != null) {
            listener.onPostCommitCloudWork(re_CommitCloudWork);
        }
    }
}
