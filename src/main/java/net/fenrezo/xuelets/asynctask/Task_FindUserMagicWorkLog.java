/*
 * Fetches a user's work log by sending four params to APIs getFindUserMagicWorkLogs on a worker
 * thread. The constructor's listener, which may be null, gets onPreGet on the UI thread before the
 * call and onPostGet with the response after it. Progress is typed Void, so the task publishes no
 * progress.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetFindUserMagicWorkLog;
import net.fenrezo.xuelets.utils.APIs;

public class Task_FindUserMagicWorkLog extends AsyncTask<String, Void, RE_GetFindUserMagicWorkLog> {

	IFindUserMagicWorkLogListener iFindUserMagicWorkLogListener;

	public Task_FindUserMagicWorkLog(IFindUserMagicWorkLogListener iFindUserMagicWorkLogListener) {
		this.iFindUserMagicWorkLogListener = iFindUserMagicWorkLogListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (iFindUserMagicWorkLogListener != null) {
			iFindUserMagicWorkLogListener.onPreGet();
		}
	}

	protected RE_GetFindUserMagicWorkLog doInBackground(String... params) {
		// No listener hook and no param checks; at least four params are needed.
		return APIs.getInstance().getFindUserMagicWorkLogs(params[0], params[1], params[2], params[3]);
	}

	protected void onPostExecute(RE_GetFindUserMagicWorkLog re_magicWorkLog) {
		super.onPostExecute(re_magicWorkLog);
		if (iFindUserMagicWorkLogListener != null) {
			iFindUserMagicWorkLogListener.onPostGet(re_magicWorkLog);
		}
	}

	public interface IFindUserMagicWorkLogListener {
		void onPreGet();

		void onPostGet(RE_GetFindUserMagicWorkLog result);
	}
}
