/*
 * Requests parent initialization data by calling the shared APIs instance with the first five
 * execute parameters in the background. A listener set with setListener hears, on the main thread,
 * that the request is starting. It then gets the returned entity unchanged. Without a listener the
 * result is dropped.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ParentInit;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 家长初始化异步任务
 */
public class Task_ParentInit extends AsyncTask<String, String, RE_ParentInit> {
    protected ParentInitListener listener = null;

    public interface ParentInitListener {
        void onPreParentInit();

        void onPostParentInit(RE_ParentInit entity);
    }

    public void setListener(ParentInitListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_ParentInit doInBackground(String... params) {
        // Fewer than five params throws ArrayIndexOutOfBoundsException.
        RE_ParentInit result = APIs.getInstance().parentInit(params[0],
                params[1], params[2], params[3], params[4]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreParentInit();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_ParentInit result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostParentInit(result);
        }
    }

}
