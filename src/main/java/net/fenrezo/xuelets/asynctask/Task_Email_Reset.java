/*
 * Resets a password by email. The single param goes to APIs resetPasswordByEmail on a worker
 * thread. The constructor's listener, which may be null and has no setter, hears onPreResetCode
 * before the call and receives the response in onPostResetCode. There is no listener hook, so
 * every run makes the network call.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ResetPasswordByEmail;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Email_Reset extends AsyncTask<String, String, RE_ResetPasswordByEmail> {

	protected EmailResetListener	listener	= null;

	public interface EmailResetListener {
		void onPreResetCode();

		void onPostResetCode(RE_ResetPasswordByEmail result);

	}

	public Task_Email_Reset(EmailResetListener listener) {
		this.listener = listener;

	}

	protected RE_ResetPasswordByEmail doInBackground(String... params) {

		// Only params[0] is read; extra params are ignored and an empty array throws.
		return APIs.getInstance().resetPasswordByEmail(params[0]);
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreResetCode();
		}

		super.onPreExecute();
	}

	protected void onPostExecute(RE_ResetPasswordByEmail result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostResetCode(result);
		}
	}

}
