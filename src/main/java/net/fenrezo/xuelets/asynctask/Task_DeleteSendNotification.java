/*
 * Deletes one sent notification with the same flow as the received-notification task. An optional
 * listener set through setListener is asked in deleteInBackground for a result on the worker
 * thread. Only a null answer sends three params to APIs deleteSendNotification. The pre and post
 * callbacks run on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_DeleteSendNotification;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 删除发送的某个通知
 */
public class Task_DeleteSendNotification extends AsyncTask<String, String, RE_DeleteSendNotification> {

	protected DeleteSendNotificationListener	listener	= null;

	public interface DeleteSendNotificationListener {
		void onPreDelete();

		void onPostDelete(RE_DeleteSendNotification result);

		/**
		 * Called before the API on the worker thread; a non-null return becomes the task result
		 * with no network request.
		 */
		RE_DeleteSendNotification deleteInBackground(String... params);
	}

	public Task_DeleteSendNotification() {
		super();
	}

	public void setListener(DeleteSendNotificationListener listener) {
		this.listener = listener;
	}

	protected RE_DeleteSendNotification doInBackground(String... params) {
		RE_DeleteSendNotification result = null;
		if (this.listener != null) {
			result = this.listener.deleteInBackground(params);
		}
		// Also reached when no listener is set; needs params[0] to params[2].
		if (result == null) {
			result = APIs.getInstance().deleteSendNotification(params[0], params[1], params[2]);
		}
		return result;
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDelete();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_DeleteSendNotification result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDelete(result);
		}
	}
}
