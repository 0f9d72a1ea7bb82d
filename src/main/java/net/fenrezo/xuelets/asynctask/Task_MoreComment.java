/*
 * Loads more comments by calling the shared APIs instance with four string parameters on a
 * background thread. The listener from setListener, if any, is called on the main thread before
 * the request and then with its result. Because onPreExecute runs inside execute, a listener set
 * after execute misses the first callback.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_MoreComment;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 查看更多评论异步任务
 */
public class Task_MoreComment extends AsyncTask<String, String, RE_MoreComment> {
    /**
     * Read at each callback, so a listener set mid-run still gets the post callback.
     */
    protected MoreCommentListener listener = null;

    public interface MoreCommentListener {
        void onPreMoreComment();

        void onPostMoreComment(RE_MoreComment entity);
    }

    public void setListener(MoreCommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_MoreComment doInBackground(String... params) {
        RE_MoreComment result = APIs.getInstance().moreComment(params[0],
                params[1], params[2], params[3]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreMoreComment();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_MoreComment result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostMoreComment(result);
        }
    }

}
