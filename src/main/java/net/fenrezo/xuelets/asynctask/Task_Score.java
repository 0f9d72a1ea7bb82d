/*
 * Sends a score request with four string arguments on a worker thread, then hands the listener the
 * response together with the score string that was sent.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Score;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Score extends AsyncTask<String, String, RE_Score> {
    protected ScoreListener listener = null;
    /**
     * Holds params[3] from doInBackground so onPostExecute can pass it on; AsyncTask makes fields
     * written in doInBackground visible in onPostExecute.
     */
    protected String score = "";

    public void setListener(ScoreListener l) {
        listener = l;
    }

    @Override
    protected RE_Score doInBackground(String... params) {
        score = params[3];
        return APIs.getInstance().score(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onPreScore();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Score result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostScore(result, score);
    }

    public interface ScoreListener {
        public void onPreScore();

        public void onPostScore(RE_Score re, String score);
    }
}
