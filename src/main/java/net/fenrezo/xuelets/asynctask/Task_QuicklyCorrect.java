/*
 * Runs a quick marking request with seven string parameters through the shared APIs instance off
 * the main thread. onPostExecute is written before onPreExecute, but AsyncTask still calls the
 * pre-step first and the post-step last. Each step forwards to the optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_QuicklyCorrect;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 快速批改异步任务
 */
public class Task_QuicklyCorrect extends
        AsyncTask<String, String, RE_QuicklyCorrect> {

    protected QuicklyCorrectListener listener = null;

    public interface QuicklyCorrectListener {
        void onPreQuicklyCorrect();

        void onPostQuicklyCorrect(RE_QuicklyCorrect entity);
    }

    public void setListener(QuicklyCorrectListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_QuicklyCorrect doInBackground(String... params) {
        // Needs at least seven params; any beyond the seventh are ignored.
        RE_QuicklyCorrect result = APIs.getInstance().quicklyCorrect(params[0],
                params[1], params[2], params[3], params[4], params[5], params[6]);
        return result;
    }

    @Override
    protected void onPostExecute(RE_QuicklyCorrect result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostQuicklyCorrect(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreQuicklyCorrect();
        }
        super.onPreExecute();
    }
}
