/*
 * Loads materials on a worker thread, letting the listener answer through getInBackground before
 * falling back to APIs.getMaterialsByCourse with params[0] to params[2]. onPreGet runs on the UI
 * thread before the work starts, and onPostGet receives whichever result was produced.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 根据课程获取资源列表
 */
public class Task_GetMaterialsByCourse extends
        AsyncTask<String, String, RE_GetMaterialsByCourse> {
    /**
     * Set before execute; with none set, both callbacks are skipped and the API is always called.
     */
    protected GetMaterialsListener listener = null;

    public interface GetMaterialsListener {
        public void onPreGet();

        public void onPostGet(RE_GetMaterialsByCourse data);

        /**
         * Called off the UI thread, so it must not touch views; null means fetch from the API.
         */
        public RE_GetMaterialsByCourse getInBackground(String... params);
    }

    public void setListener(GetMaterialsListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetMaterialsByCourse doInBackground(String... params) {
        RE_GetMaterialsByCourse materials = null;
        if (listener != null) {
            materials = listener.getInBackground(params);
        }
        // Example: with no listener, params ("1","2","3") go straight to the API as its three
        // arguments.
        if (materials == null) {
            materials = APIs.getInstance().getMaterialsByCourse(params[0], params[1],
                    params[2]);
        }
        return materials;
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetMaterialsByCourse result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }
}
