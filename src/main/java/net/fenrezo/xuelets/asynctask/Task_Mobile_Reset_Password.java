/*
 * Resets a password by mobile number through the shared APIs instance, off the main thread. The
 * constructor fixes the listener, which is called before the request and again with its result.
 * The background step reads three parameters, so execute needs at least that many.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ResetPasswordByMobile;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 通过手机号重置密码
 */
public class Task_Mobile_Reset_Password extends AsyncTask<String, String, RE_ResetPasswordByMobile> {
    protected ResetPasswordListener listener = null;

    public interface ResetPasswordListener {
        void onPreResetPassword();

        void onPostResetPassword(RE_ResetPasswordByMobile result);
    }

    /**
     * The listener may be null, in which case both callbacks are skipped and the request still
     * runs.
     */
    public Task_Mobile_Reset_Password(ResetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_ResetPasswordByMobile doInBackground(String... params) {
        RE_ResetPasswordByMobile result = APIs.getInstance().resetPasswordByMobile(params[0], params[1], params[2]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreResetPassword();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_ResetPasswordByMobile result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostResetPassword(result);
        }
    }
}
