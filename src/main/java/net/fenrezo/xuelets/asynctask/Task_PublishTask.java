/*
 * Publishes a homework assignment by unpacking seventeen execute arguments and passing them to the
 * shared APIs publishTask call in the background. Indexes 12, 14 and 15 must be an org.json
 * JSONObject and two JSONArrays; every other index must be a String, or the casts throw. The
 * listener from setListener is told on the main thread before and after the work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_PublishTask;
import net.fenrezo.xuelets.utils.APIs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 布置作业异步任务
 */
public class Task_PublishTask extends AsyncTask<Object, String, RE_PublishTask> {
    protected PublishTaskListener listener = null;

    public interface PublishTaskListener {
        void onPrePublishTask();

        void onPostPublishTask(RE_PublishTask entity);
    }

    public void setListener(PublishTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_PublishTask doInBackground(Object... params) {
        RE_PublishTask re_publishTask = APIs.getInstance().publishTask((String)params[0],
                (String)params[1], (String)params[2], (String)params[3],
                (String)params[4],(String)params[5], (String)params[6], (String)params[7], (String)params[8],
                (String)params[9], (String)params[10], (String)params[11], (JSONObject)params[12],(String)params[13],
                (JSONArray)params[14],(JSONArray)params[15], (String)params[16]);
        // When the state is "1" the result is held back 2000 ms before delivery; any other state,
        // or a null result, returns at once.
        if (re_publishTask != null && "1".equals(re_publishTask.getState())) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return re_publishTask;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPrePublishTask();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_PublishTask result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostPublishTask(result);
        }
    }

}
