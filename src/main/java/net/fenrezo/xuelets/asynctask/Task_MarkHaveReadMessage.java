/*
 * Marks a message as read through a background request and reports to a listener set with
 * setListener. The listener may answer the request itself in markInBackground. Only when it
 * returns null does the task call the shared APIs instance with the first three parameters. The
 * listener is notified on the main thread before and after the work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_MarkHaveReadMessage;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 标记消息为已读异步任务
 */
public class Task_MarkHaveReadMessage extends
        AsyncTask<String, String, RE_MarkHaveReadMessage> {
    /**
     * Stays null until setListener is called; each callback site checks it.
     */
    protected MarkHaveReadMessageListener listener = null;

    public interface MarkHaveReadMessageListener {
        RE_MarkHaveReadMessage markInBackground(String... params);

        void onPreMark();

        void onPostMark(RE_MarkHaveReadMessage result);
    }

    public void setListener(
            MarkHaveReadMessageListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_MarkHaveReadMessage doInBackground(String... params) {
        RE_MarkHaveReadMessage result = null;
        if (listener != null) {
            result = listener.markInBackground(params);
        }

        // Reads params[0] to params[2], so execute needs at least three strings whenever this
        // branch runs.
        if (result == null) {
            result = APIs.getInstance().markHaveReadMessage(params[0],
                    params[1], params[2]);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreMark();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_MarkHaveReadMessage result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostMark(result);
        }
    }

}
