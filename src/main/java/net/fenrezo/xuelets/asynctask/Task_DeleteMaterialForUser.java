/*
 * Deletes material for a user, letting the listener supply the result first. doInBackground calls
 * deleteInBackground and only when that gives null, or no listener is set, calls APIs
 * deleteMaterialForUser with five params. onPreDelete and onPostDelete run on the UI thread around
 * this work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_DeleteMaterialForUser;
import net.fenrezo.xuelets.utils.APIs;

public class Task_DeleteMaterialForUser extends
		AsyncTask<String, String, RE_DeleteMaterialForUser> {
	protected DeleteMaterialForUserListener listener = null;

	public interface DeleteMaterialForUserListener {
		void onPreDelete();

		void onPostDelete(RE_DeleteMaterialForUser result);

		/**
		 * Runs on the worker thread with the task's own params. Returning null falls through to
		 * the network call, so a listener that only wants the callbacks can return null.
		 */
		RE_DeleteMaterialForUser deleteInBackground(String... params);
	}

	public Task_DeleteMaterialForUser() {
	}

	public void setListener(DeleteMaterialForUserListener listener) {
		this.listener = listener;
	}

	protected RE_DeleteMaterialForUser doInBackground(String... params) {
		RE_DeleteMaterialForUser result = null;
		if (this.listener != null) {
			result = this.listener.deleteInBackground(params);
		}
		// For example, a listener that returns an object skips the API entirely and may be given
		// fewer params, while a null return needs params[0] through params[4].
		if (result == null) {
			result = APIs.getInstance().deleteMaterialForUser(params[0],
					params[1], params[2], params[3], params[4]);
		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDelete();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_DeleteMaterialForUser result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDelete(result);
		}
	}

}
