/*
 * Sends an invite message through the shared API on a worker thread and reports start and result
 * to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_SendInviteMessage;
import net.fenrezo.xuelets.utils.APIs;

public class Task_SendInviteMessage extends AsyncTask<String, String, RE_SendInviteMessage> {
    public interface SendInviteMessageListener {
        public void onPreSendInviteMessage();

        public void onPostSendInviteMessage(RE_SendInviteMessage rseim);
    }

    protected SendInviteMessageListener listener = null;

    public void setListener(SendInviteMessageListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_SendInviteMessage doInBackground(String... params) {
        // Needs at least five string arguments, passed through in order; fewer throw
        // ArrayIndexOutOfBoundsException on the worker thread.
        return APIs.getInstance().sendInviteMessage(params[0], params[1], params[2], params[3], params[4]);
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            this.listener.onPreSendInviteMessage();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_SendInviteMessage rseim) {
        // The listener receives the API result unchanged, on the UI thread, after the background
        // call returns.
        super.onPostExecute(rseim);
        if (this.listener != null)
            this.listener.onPostSendInviteMessage(rseim);
    }
}
