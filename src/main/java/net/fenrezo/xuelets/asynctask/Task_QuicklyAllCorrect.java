/*
 * Runs a quick mark-all request by passing six string parameters to the shared APIs instance on a
 * background thread. A listener set with setListener, when present, is told on the main thread
 * before the request starts. Afterwards it receives the returned entity as is.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_QuicklyAllCorrect;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 快速全部批改异步任务
 */
public class Task_QuicklyAllCorrect extends AsyncTask<String, String, RE_QuicklyAllCorrect> {

    protected QuicklyAllCorrectListener listener = null;

    public interface QuicklyAllCorrectListener {
        void onPreQuicklyAllCorrect();

        void onPostQuicklyAllCorrect(RE_QuicklyAllCorrect entity);
    }

    public void setListener(QuicklyAllCorrectListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_QuicklyAllCorrect doInBackground(String... params) {
        // params[0] through params[5] are read, so execute needs at least six strings or an
        // ArrayIndexOutOfBoundsException is thrown.
        RE_QuicklyAllCorrect result = APIs.getInstance()
                .quicklyAllCorrect(params[0], params[1], params[2], params[3],
                        params[4], params[5]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreQuicklyAllCorrect();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_QuicklyAllCorrect result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostQuicklyAllCorrect(result);
        }
    }

}
