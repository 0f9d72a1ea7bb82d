/*
 * Calls the API's uncomment with four string arguments on a worker thread and passes the generic
 * RE_Result to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_UnCommentCircle extends AsyncTask<String, String, RE_Result> {
    public interface CommentCircleListListener {
        public void onPreUnComment();

        public void onPostUnComment(RE_Result result);
    }

    protected CommentCircleListListener listener = null;

    public void setListener(CommentCircleListListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Result doInBackground(String... params) {
        // Arguments are used by position 0 to 3; any extra ones are ignored.
        return APIs.getInstance().uncomment(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        if (this.listener != null)
            this.listener.onPreUnComment();
    }

    @Override
    protected void onPostExecute(RE_Result r) {
        super.onPostExecute(r);
        // The result may be null and is passed on unchanged.
        if (listener != null)
            this.listener.onPostUnComment(r);
    }
}
