/*
 * Runs a circle post deletion as an Android AsyncTask. The optional listener gets onPreDelete on
 * the UI thread. The four string params then go to APIs deletePost on a worker thread, and its
 * response is handed to onPostDelete back on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_DeleteCircle extends AsyncTask<String, String, RE_Result> {

	/**
	 * Stays null until setListener is called, which has to happen before execute for the pre
	 * callback to fire; every callback checks for null.
	 */
	protected DeleteCircleListener listener = null;

	public interface DeleteCircleListener {
		void onPreDelete();

		void onPostDelete(RE_Result result);
	}

	public Task_DeleteCircle() {
	}

	public void setListener(DeleteCircleListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs at least four params, in the order deletePost takes them; fewer throw
	 * ArrayIndexOutOfBoundsException on the worker thread.
	 */
	protected RE_Result doInBackground(String... params) {
		return APIs.getInstance().deletePost(params[0], params[1], params[2],
				params[3]);
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDelete();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_Result result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDelete(result);
		}
	}

}
