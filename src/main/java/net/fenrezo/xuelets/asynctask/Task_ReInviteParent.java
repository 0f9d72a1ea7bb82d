/*
 * Sends a repeated invitation to a parent by passing three string parameters to the shared APIs
 * instance in the background. A listener set with setListener is called on the main thread before
 * the request and then with the returned entity. With no listener, both steps only run the
 * superclass hooks.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ReInviteParent;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 再次邀请家长异步任务
 */
public class Task_ReInviteParent extends AsyncTask<String, String, RE_ReInviteParent> {

    protected ReInviteParentListener listener = null;

    public interface ReInviteParentListener {
        void onPreReInviteParent();

        void onPostReInviteParent(RE_ReInviteParent entity);
    }

    public void setListener(ReInviteParentListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_ReInviteParent doInBackground(String... params) {
        // Requires three params; fewer throws ArrayIndexOutOfBoundsException.
        RE_ReInviteParent result = APIs.getInstance()
                .reInviteParent(params[0], params[1], params[2]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreReInviteParent();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_ReInviteParent result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostReInviteParent(result);
        }
    }

}
