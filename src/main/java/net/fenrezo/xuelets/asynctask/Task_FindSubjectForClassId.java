/*
 * Looks up the subject for a class by sending three params to APIs getSubjectForClassId on a
 * worker thread. An optional listener set before execute is told before the call and gets the
 * response on the UI thread. The response type is the same one Task_FindTeacherClassAndSubject
 * returns.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.APIs;

public class Task_FindSubjectForClassId extends AsyncTask<String, String, RE_FindTeacherClassAndSubject> {

	protected FindSubjectForClassIdListener listener = null;

	public interface FindSubjectForClassIdListener {
		void onPreGet();

		void onPostGet(RE_FindTeacherClassAndSubject re);
	}

	public Task_FindSubjectForClassId() {}

	public void setListener(FindSubjectForClassIdListener listener) {
		this.listener = listener;
	}

	protected RE_FindTeacherClassAndSubject doInBackground(String... params) {
		// Params go through in order; at least three are required and no listener hook can replace
		// the call.
		return APIs.getInstance().getSubjectForClassId(params[0], params[1], params[2]);
	}

	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onPreGet();
		}
		super.onPreExecute();
	}

	protected void onPostExecute(RE_FindTeacherClassAndSubject result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onPostGet(result);
		}
	}

}
