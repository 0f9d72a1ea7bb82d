/*
 * Fetches the detail of a notification off the main thread, passing four string parameters to the
 * shared APIs instance. The constructor's listener is notified through onPreLogin before the
 * request. It is notified through onPostLogin with the fetched detail afterwards, both on the main
 * thread. The background step always queries the APIs instance directly.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 获取通知详情异步任务
 */
public class Task_Notification extends AsyncTask<String, String, RE_GetNotificationDetail> {
    protected SchoolNotificationListener listener = null;

    public interface SchoolNotificationListener {
        RE_GetNotificationDetail login(String... params);

        void onPreLogin();

        void onPostLogin(RE_GetNotificationDetail re_getNotificationDetail);
    }

    public Task_Notification(SchoolNotificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetNotificationDetail doInBackground(String... params) {
        // Needs at least four params, else ArrayIndexOutOfBoundsException; extras are ignored.
        RE_GetNotificationDetail result = APIs.getInstance().getNotificationDetail(params[0], params[1], params[2], params[3]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreLogin();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetNotificationDetail re_getNotificationDetail) {
        super.onPostExecute(re_getNotificationDetail);
        if (listener != null) {
            listener.onPostLogin(re_getNotificationDetail);
        }
    }

}
