/*
 * Sends or answers a family invite. On the worker thread the listener's doFamilyInBackground is
 * tried first, and a null result, or no listener, leads to APIs doFamilyInvite with four params.
 * The outcome reaches onPostDoFamily, and onPreDoFamily runs before any of this, both on the UI
 * thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_DoFamilyInvite extends AsyncTask<String, String, RE_Result> {
	protected DoFamilyInviteListener	listener	= null;

	public interface DoFamilyInviteListener {
		void onPreDoFamily();

		void onPostDoFamily(RE_Result result);

		/**
		 * Runs off the UI thread with the task's params; returning null hands the work to the
		 * built-in API call.
		 */
		RE_Result doFamilyInBackground(String... params);
	}

	public Task_DoFamilyInvite() {
	}

	public void setListener(DoFamilyInviteListener listener) {
		this.listener = listener;
	}

	protected RE_Result doInBackground(String... params) {
		RE_Result result = null;
		if (this.listener != null) {
			result = this.listener.doFamilyInBackground(params);
		}
		// Needs params[0] to params[3] when reached; a listener result skips this call and the
		// param count does not matter.
		if (result == null) {
			result = APIs.getInstance().doFamilyInvite(
					params[0], params[1], params[2], params[3]);
		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDoFamily();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_Result result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDoFamily(result);
		}
	}

}
