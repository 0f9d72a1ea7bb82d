/*
 * Posts a comment to a circle in the background with six string parameters and reports the start
 * and the result to an optional listener on the main thread. The result passed to onPostComment
 * may be null.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.model.re.RE_CommentCircle;
import net.fenrezo.xuelets.utils.APIs;

public class Task_CommentCircle extends AsyncTask<String, String, RE_CommentCircle> {

    public interface CommentCircleListListener {

        public void onPreComment();

        public void onPostComment(RE_CommentCircle re_result);
    }

    protected CommentCircleListListener listener = null;

    public void setListener(CommentCircleListListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_CommentCircle doInBackground(String... params) {
        // Fewer than six parameters throw an index exception on the background thread.
        return APIs.getInstance().commentCircle(params[0], params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreComment();
        }
    }

    @Override
    protected void onPostExecute(RE_CommentCircle re_result) {
        super.onPostExecute(re_result);
        if (listener != null) {
            listener.onPostComment(re_result);
        }
    }
}
