package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMagicWorkInfos;
import net.fenrezo.xuelets.utils.APIs;

/**
 * Fetches magic-work infos through the APIs singleton using three string params. It reports to an
 * ITaskListener given at construction: onPreExecute before the request and onPostExecute with the
 * result, both on the UI thread. Unlike the learn-app task, a null listener is tolerated.
 */
public class Task_GetUserMagicWorkInfo extends AsyncTask<String, Void, RE_GetMagicWorkInfos> {

    ITaskListener<RE_GetMagicWorkInfos> listener;

    public Task_GetUserMagicWorkInfo(ITaskListener<RE_GetMagicWorkInfos> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected RE_GetMagicWorkInfos doInBackground(String... params) {
        // Needs three params; runs on the worker thread.
        return APIs.getInstance().getMagicWorkInfos(params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(RE_GetMagicWorkInfos re_getMagicWorkInfos) {
        super.onPostExecute(re_getMagicWorkInfos);
        if (listener != null) {
            listener.onPostExecute(re_getMagicWorkInfos);
        }
    }
}
