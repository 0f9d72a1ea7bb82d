/*
 * Fetches a work list on a worker thread and tags the result with two values derived from the
 * parameters. doInBackground sets type and isnew before calling APIs.getCloudWorks with params[0]
 * to params[4]. onPostExecute, which AsyncTask runs after it, passes both values along with the
 * result to onPostGetCloudWorks.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMyWorks;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 获取作业列表
 */
public class Task_GetCloudWorks extends AsyncTask<String, String, RE_GetMyWorks> {
    protected GetCloudWorksListener listener = null;
    /**
     * Stays 1 unless a sixth parameter is given.
     */
    protected int type = 1;
    protected boolean isnew = false;

    public interface GetCloudWorksListener {
        public void onPreGetCloudWorks();

        public void onPostGetCloudWorks(RE_GetMyWorks data, int type, boolean isnew);
    }

    public void setListener(GetCloudWorksListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetMyWorks doInBackground(String... params) {

        // A sixth param must be an integer string: "2" gives type 2, while "abc" throws
        // NumberFormatException.
        if (params.length > 5)
            type = Integer.parseInt(params[5]);

        // True only when params[2] is exactly "0"; "1" or null gives false.
        isnew = "0".equals(params[2]);

        return APIs.getInstance().getCloudWorks(params[0], params[1],
                params[2], params[3], params[4]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreGetCloudWorks();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetMyWorks result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostGetCloudWorks(result, type, isnew);
    }
}
