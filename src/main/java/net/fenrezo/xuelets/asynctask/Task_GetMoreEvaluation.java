/*
 * Loads evaluations through the APIs singleton on a worker thread and reports them to the listener
 * with a flag derived from params[2]. The flag is written in doInBackground and read in
 * onPostExecute, which AsyncTask runs after it on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMoreEvaluation;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetMoreEvaluation extends AsyncTask<String, String, RE_GetMoreEvaluation> {
    protected GetMoreEvaluationListener listener = null;

    public void setListener(GetMoreEvaluationListener listener) {
        this.listener = listener;
    }

    protected boolean isNew = false;

    @Override
    protected RE_GetMoreEvaluation doInBackground(String... params) {
        // True only for the exact string "0", so "10" gives false, and a null params[2] gives
        // false rather than an exception. Five params are required.
        isNew = "0".equals(params[2]);
        return APIs.getInstance().getMoreEvaluation(params[0], params[1], params[2], params[3], params[4]);
    }
    @Override
    protected void onPreExecute() {
        if(listener !=  null) listener.onPreGetMoreEvaluation();
    }
    @Override
    protected void onPostExecute(RE_GetMoreEvaluation result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onPostGetMoreEvaluation(result,isNew);
    }

    public interface GetMoreEvaluationListener {
        void onPreGetMoreEvaluation();
        void onPostGetMoreEvaluation(RE_GetMoreEvaluation result, boolean isNew);
        RE_GetMoreEvaluation getInBackground(String... params);
    }
}
