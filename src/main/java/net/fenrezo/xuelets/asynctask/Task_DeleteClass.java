/*
 * Deletes a class by passing three string params to APIs deleteClass on a worker thread. An
 * optional listener, set before execute, is told before the call and receives the response
 * afterwards, both on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_DeleteClass;
import net.fenrezo.xuelets.utils.APIs;

public class Task_DeleteClass extends AsyncTask<String, String, RE_DeleteClass> {

	protected DeleteMaterialForUserListener	listener	= null;

	/**
	 * A separate type from the same-named nested interface in Task_DeleteMaterialForUser, so an
	 * implementation of one does not fit the other.
	 */
	public interface DeleteMaterialForUserListener {
		void onPreDelete();

		void onPostDelete(RE_DeleteClass result);
	}

	public Task_DeleteClass() {
	}

	public void setListener(DeleteMaterialForUserListener listener) {
		this.listener = listener;
	}

	protected RE_DeleteClass doInBackground(String... params) {
		// Params go through unchanged and in order; at least three are required.
		return APIs.getInstance().deleteClass(params[0], params[1], params[2]);
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDelete();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_DeleteClass result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDelete(result);
		}
	}

}
