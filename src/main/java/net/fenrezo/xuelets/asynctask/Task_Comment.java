/*
 * Posts a comment in the background with six string parameters. An optional listener is notified
 * on the main thread before and after the call. It must be set with setListener before execute to
 * receive the start notification.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Comment;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Comment extends AsyncTask<String, String, RE_Comment> {
    public interface CommentListener {
        void onPreComment();

        void onPostComment(RE_Comment re_result);
    }

    protected CommentListener listener = null;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Comment doInBackground(String... params) {

        // Parameters are passed on by position, and six are required.
        return APIs.getInstance().comment(params[0], params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreComment();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Comment re_Comment) {
        super.onPostExecute(re_Comment);

        if (listener != null) {
            listener.onPostComment(re_Comment);
        }
    }
}
