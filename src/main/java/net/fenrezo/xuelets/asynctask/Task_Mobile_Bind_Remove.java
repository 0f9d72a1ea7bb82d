/*
 * Removes a mobile binding by calling the shared APIs noBindEmailMobile method with the first four
 * execute parameters on a background thread. The listener passed to the constructor is told before
 * the call and gets the returned object afterwards on the main thread. A null listener simply
 * skips both notifications.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_NO_BIND_MOBILE;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 解除手机绑定
 */
public class Task_Mobile_Bind_Remove extends AsyncTask<String, String, RE_NO_BIND_MOBILE> {

    protected RemoveBindMobileListener listener = null;

    public interface RemoveBindMobileListener {
        void onPreRemoveBindMobile();

        void onPostRemoveBindMobile(RE_NO_BIND_MOBILE result);
    }

    public Task_Mobile_Bind_Remove(RemoveBindMobileListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_NO_BIND_MOBILE doInBackground(String... params) {
        // Fewer than four params throws ArrayIndexOutOfBoundsException; extra ones are ignored.
        RE_NO_BIND_MOBILE result = APIs.getInstance().noBindEmailMobile(params[0], params[1], params[2], params[3]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreRemoveBindMobile();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_NO_BIND_MOBILE result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostRemoveBindMobile(result);
        }
    }
}
