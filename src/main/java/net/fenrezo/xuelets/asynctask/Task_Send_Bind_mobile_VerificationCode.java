/*
 * Requests a mobile-binding verification code on a worker thread, with the listener fixed at
 * construction and notified before and after the request.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Send_Bind_Mobile_Code;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Send_Bind_mobile_VerificationCode extends AsyncTask<String, String, RE_Send_Bind_Mobile_Code> {
    public interface Send_Bind_mobile_VerificationCodeListener {
        public void onPreSendBindMobile();

        public void onPostSendBindMobile(RE_Send_Bind_Mobile_Code rsbmc);
    }

    protected Send_Bind_mobile_VerificationCodeListener listener = null;

    /**
     * The listener may be null; each callback site checks for it, so in that case the task only
     * performs the request.
     */
    public Task_Send_Bind_mobile_VerificationCode(Send_Bind_mobile_VerificationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Send_Bind_Mobile_Code doInBackground(String... params) {
        // Uses exactly the first three string arguments, in order.
        return APIs.getInstance().getBindMobileCode(params[0], params[1], params[2]);
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            this.listener.onPreSendBindMobile();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Send_Bind_Mobile_Code rsbmc) {
        super.onPostExecute(rsbmc);
        if (this.listener != null)
            this.listener.onPostSendBindMobile(rsbmc);
    }
}
