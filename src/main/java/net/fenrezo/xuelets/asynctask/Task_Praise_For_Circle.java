/*
 * Sends a like for a circle entry by calling praiseForCircle on the shared APIs instance with four
 * string parameters, off the main thread. Its nested PraiseListener is separate from the one in
 * Task_Praise because it receives RE_PraiseCircle. That listener is notified before and after the
 * request.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_PraiseCircle;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 点赞异步任务
 */
public class Task_Praise_For_Circle extends AsyncTask<String, String, RE_PraiseCircle> {
    protected PraiseListener listener = null;

    public interface PraiseListener {
        void onPrePraise();

        void onPostPraise(RE_PraiseCircle entity);
    }

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_PraiseCircle doInBackground(String... params) {
        // Requires four params; fewer throws ArrayIndexOutOfBoundsException.
        RE_PraiseCircle result = APIs.getInstance().praiseForCircle(params[0],
                params[1], params[2], params[3]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPrePraise();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_PraiseCircle result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostPraise(result);
        }
    }
}
