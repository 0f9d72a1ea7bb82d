/*
 * Sends a like through the shared APIs instance on a background thread, passing four string
 * parameters. A listener from setListener, when present, is called on the main thread before
 * sending and again afterwards with the returned object.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Praise;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 点赞异步任务
 */
public class Task_Praise extends AsyncTask<String, String, RE_Praise> {
    protected PraiseListener listener = null;

    public interface PraiseListener {
        void onPrePraise();

        void onPostPraise(RE_Praise entity);
    }

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Praise doInBackground(String... params) {
        // Params must hold at least four strings; any extras are ignored.
        RE_Praise result = APIs.getInstance().praise(params[0],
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
    protected void onPostExecute(RE_Praise result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostPraise(result);
        }
    }

}
