/*
 * Sends two params to APIs findTeacherClassAndSubject on a worker thread and hands the response to
 * the listener. The listener is optional, set with setListener before execute, and is notified
 * before the call through onPreGet.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 获取老师的班级和科目
 */
public class Task_FindTeacherClassAndSubject extends AsyncTask<String, String, RE_FindTeacherClassAndSubject> {

	protected FindTeacherClassAndSubjectListener	listener	= null;

	public interface FindTeacherClassAndSubjectListener {
		void onPreGet();

		void onPostGet(RE_FindTeacherClassAndSubject re);
	}

	public Task_FindTeacherClassAndSubject() {
	}

	public void setListener(FindTeacherClassAndSubjectListener listener) {
		this.listener = listener;
	}

	protected RE_FindTeacherClassAndSubject doInBackground(String... params) {
		// Only params[0] and params[1] are read; fewer throw on the worker thread and onPostGet is
		// then not reached.
		return APIs.getInstance().findTeacherClassAndSubject(params[0], params[1]);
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
