/*
 * Cancels a sent notification in the background and reports the start and the result to an
 * optional listener on the main thread. The listener may produce the result itself through
 * cancelInBackground. Only if that returns null, or no listener is set, does the task call the API
 * with the first three parameters.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_CancelSendNotification;
import net.fenrezo.xuelets.utils.APIs;

public class Task_CancelSendNotification extends AsyncTask<String, String, RE_CancelSendNotification> {
    public interface CancelSendNotificationListener {
        void onPreCancel();

        void onPostCancel(RE_CancelSendNotification re_CancelSendNotification);

        /**
         * Runs on the background thread, not the main thread; returning null falls back to the API
         * call.
         */
        RE_CancelSendNotification cancelInBackground(String... params);
    }

    protected CancelSendNotificationListener listener = null;

    public void setListener(CancelSendNotificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_CancelSendNotification doInBackground(String... params) {
        RE_CancelSendNotification re_CancelSendNotification = null;
        if (listener != null) {
            re_CancelSendNotification = listener.cancelInBackground(params);
        }
        if (re_CancelSendNotification == null) {
            // Needs at least three parameters.
            re_CancelSendNotification = APIs.getInstance().cancelSendNotification(params[0], params[1], params[2]);
        }
        return re_CancelSendNotification;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreCancel();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_CancelSendNotification re_CancelSendNotification) {
        super.onPostExecute(re_CancelSendNotification);

        if (listener != null) {
            listener.onPostCancel(re_CancelSendNotification);
        }
    }
}
