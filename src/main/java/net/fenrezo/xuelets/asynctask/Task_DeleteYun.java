/*
 * Runs a deletion through APIs deleteYun with four string params on a worker thread. The optional
 * listener, set before execute, is notified through onPreDeleteYun and onPostDeleteYun on the UI
 * thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_DeleteYun;
import net.fenrezo.xuelets.utils.APIs;

public class Task_DeleteYun extends AsyncTask<String, String, RE_DeleteYun> {

	protected DeleteYunListener	listener	= null;

	public interface DeleteYunListener {
		void onPreDeleteYun();

		void onPostDeleteYun(RE_DeleteYun result);
	}

	public Task_DeleteYun() {
	}

	public void setListener(DeleteYunListener listener) {
		this.listener = listener;
	}

	protected RE_DeleteYun doInBackground(String... params) {
		// Params are forwarded in order with no checks; fewer than four throw on the worker
		// thread, and the task then ends without onPostDeleteYun.
		return APIs.getInstance().deleteYun(params[0], params[1],
				params[2], params[3]);
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreDeleteYun();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_DeleteYun result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostDeleteYun(result);
		}
	}

}
