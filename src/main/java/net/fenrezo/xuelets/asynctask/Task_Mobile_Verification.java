/*
 * Checks a mobile verification code on a background thread by passing the first two execute
 * parameters to the shared APIs instance. The listener is fixed at construction and may be null.
 * If set, it is called on the main thread before the check starts and again afterwards with the
 * returned object, passed on unchanged.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 校验手机验证码
 */
public class Task_Mobile_Verification extends AsyncTask<String, String, RE_CheckMobileVerificationCode> {
    protected MobileVerificationCodeListener listener = null;

    public interface MobileVerificationCodeListener {
        void onPreVerificationCode();

        void onPostVerificationCode(RE_CheckMobileVerificationCode result);
    }

    public Task_Mobile_Verification(MobileVerificationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_CheckMobileVerificationCode doInBackground(String... params) {
        // Any params past the second are ignored; fewer than two throws
        // ArrayIndexOutOfBoundsException.
        RE_CheckMobileVerificationCode result = APIs.getInstance().checkMobileVerificationCode(params[0], params[1]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreVerificationCode();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_CheckMobileVerificationCode result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostVerificationCode(result);
        }
    }
}
