/*
 * Deletes one received notification by id and related params. The listener is passed at
 * construction and can be replaced with setListener. On the worker thread its deleteInBackground
 * is tried first. A null result falls back to APIs deleteReceiveNotification with three params,
 * and the result reaches onPostDelete on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_DeleteReceiveNotification;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 删除收到的某个通知
 */
public class Task_DeleteReceiveNotification extends AsyncTask<String, String, RE_DeleteReceiveNotification> {

	protected DeleteReceiveNotification	listener	= null;

	/**
	 * A null listener is allowed; the task then only makes the API call, and no callbacks are
	 * made.
	 */
	public Task_DeleteReceiveNotification(DeleteReceiveNotification listener) {
		super();
		this.listener = listener;
	}

	public interface DeleteReceiveNotification {
		void onPreDelete();

		void onPostDelete(RE_DeleteReceiveNotification result);

		/**
		 * A non-null return skips the network call and goes straight to onPostDelete as the task's
		 * result.
		 */
		RE_DeleteReceiveNotification deleteInBackground(String... params);
	}

	public void setListener(DeleteReceiveNotification listener) {
		this.listener = listener;
	}

	protected RE_DeleteReceiveNotification doInBackground(String... params) {
		RE_DeleteReceiveNotification result = null;
		if (this.listener != null) {
			result = this.listener.deleteInBackground(params);
		}
		// This fallback reads params[0] to params[2], so callers that rely on it must pass at
		// least three.
		if (result == null) {
			result = APIs.getInstance().deleteReceiveNotification(params[0], params[1], params[2]);
		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDelete();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_DeleteReceiveNotification result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDelete(result);
		}
	}
}
