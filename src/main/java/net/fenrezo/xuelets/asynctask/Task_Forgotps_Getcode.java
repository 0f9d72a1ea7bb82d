/*
 * Requests a mobile verification code for a forgotten password. The constructor's listener may
 * first produce a result in getMobileVerificationCode on the worker thread. A null result, or no
 * listener, sends params[0] to APIs getMobileVerificationCode. onPreGetCode and onPostGetCode
 * bracket the work on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMobileVerificationCode;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Forgotps_Getcode extends AsyncTask<String, String, RE_GetMobileVerificationCode> {
	protected ForgotpsListener<String, String, RE_GetMobileVerificationCode>	listener	= null;

	public interface ForgotpsListener<Params, Progress, Result> {
		void onPreGetCode();

		void onPostGetCode(Result result);

		/**
		 * Receives every param the task was run with; a non-null return skips the API, and null
		 * falls through to it.
		 */
		Result getMobileVerificationCode(Params... params);
	}

	public Task_Forgotps_Getcode(ForgotpsListener<String, String, RE_GetMobileVerificationCode> listener) {
		this.listener = listener;
	}

	protected RE_GetMobileVerificationCode doInBackground(String... params) {

		RE_GetMobileVerificationCode result = null;
		if (this.listener != null) {
			result = this.listener.getMobileVerificationCode(params);
		}
		if (result == null) {
			// Only the first param is used, so the fallback needs one param.
			result = APIs.getInstance().getMobileVerificationCode(params[0]);

		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreGetCode();
		}

		super.onPreExecute();
	}

	protected void onPostExecute(RE_GetMobileVerificationCode result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostGetCode(result);
		}
	}

}
