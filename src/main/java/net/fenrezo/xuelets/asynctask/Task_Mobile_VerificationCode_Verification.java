/*
 * Completes a mobile binding after code verification by handing four string parameters to the
 * shared APIs instance in the background. The listener given to the constructor, if not null, is
 * called on the main thread first with no arguments. It is then called with the returned object
 * exactly as received. No check of the result happens here, so any handling of failure belongs to
 * the listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Bind_Mobile_Success_By_Verification;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 验证码验证后绑定
 */
public class Task_Mobile_VerificationCode_Verification extends AsyncTask<String, String, RE_Bind_Mobile_Success_By_Verification> {
    protected Mobile_Success_VerificationCodeListener listener = null;

    public interface Mobile_Success_VerificationCodeListener {
        void onPreMobileVerificationSuccess();

        void onPostMobileVerificationSuccess(RE_Bind_Mobile_Success_By_Verification result);
    }

    public Task_Mobile_VerificationCode_Verification(Mobile_Success_VerificationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Bind_Mobile_Success_By_Verification doInBackground(String... params) {
        // Requires at least four params; a shorter array throws ArrayIndexOutOfBoundsException
        // before any callback sees a result.
        RE_Bind_Mobile_Success_By_Verification result = APIs.getInstance().bindMobileSuccessByVerification(params[0], params[1], params[2], params[3]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreMobileVerificationSuccess();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Bind_Mobile_Success_By_Verification result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostMobileVerificationSuccess(result);
        }
    }
}
