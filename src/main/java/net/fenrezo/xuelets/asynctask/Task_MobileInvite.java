/*
 * Sends an invitation by text message through the shared APIs instance on a background thread.
 * doInBackground passes the first six string parameters, so execute must be given at least six. If
 * a listener is set, it hears that the request is starting and then receives the result, null
 * included, on the main thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_MobileInvite;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 短信邀请异步任务
 */
public class Task_MobileInvite extends
        AsyncTask<String, String, RE_MobileInvite> {
    /**
     * Optional; while null, both callbacks are skipped.
     */
    protected MobileInviteListener listener = null;

    public interface MobileInviteListener {
        void onPreMobileInvite();

        void onPostMobileInvite(RE_MobileInvite result);
    }

    public void setListener(
            MobileInviteListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_MobileInvite doInBackground(String... params) {
        RE_MobileInvite result = APIs.getInstance().mobileInvite(params[0],
                params[1], params[2], params[3], params[4], params[5]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreMobileInvite();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_MobileInvite result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostMobileInvite(result);
        }
    }

}
