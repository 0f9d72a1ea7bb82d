/*
 * Requests an email verification code. The listener is given at construction and may be null. Its
 * forgot hook runs on the worker thread first, and only a null result leads to APIs
 * getEmailVerificationCode with params[0] and params[1]. onPreGetCode and onPostGetCode run on the
 * UI thread around the work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetEmailVerificationCode;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Email_Getcode extends AsyncTask<String, String, RE_GetEmailVerificationCode> {
	protected EmailGetCodeListener<String, String, RE_GetEmailVerificationCode>	listener	= null;

	/**
	 * The type parameters follow AsyncTask's; this task fixes them to String, String and the email
	 * code response.
	 */
	public interface EmailGetCodeListener<Params, Progress, Result> {
		void onPreGetCode();

		void onPostGetCode(Result result);

		/**
		 * A non-null return becomes the result without any network call; null passes the work to
		 * the API.
		 */
		Result forgot(Params... params);
	}

	public Task_Email_Getcode(EmailGetCodeListener<String, String, RE_GetEmailVerificationCode> listener) {
		this.listener = listener;

	}

	protected RE_GetEmailVerificationCode doInBackground(String... params) {

		RE_GetEmailVerificationCode result = null;
		if (listener != null) {
			result = listener.forgot(params);
		}
		// Reads two params, so callers relying on the fallback must pass at least two.
		if (result == null) {
			result = APIs.getInstance().getEmailVerificationCode(
					params[0], params[1]);

		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreGetCode();
		}

		super.onPreExecute();
	}

	protected void onPostExecute(RE_GetEmailVerificationCode result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostGetCode(result);
		}
	}

}
