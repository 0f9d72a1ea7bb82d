/*
 * Fetches a materials result off the UI thread. The listener may supply the result first; the task
 * falls back to the shared APIs instance when no listener is set or the listener returns null.
 * onPreGet runs before the work, and onPostGet receives whatever doInBackground returned, both on
 * the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetMaterialsByUserid extends
		AsyncTask<String, String, RE_GetMaterialsByUserid> {
	protected GetMaterialsByUseridListener listener = null;
	public void setListener(GetMaterialsByUseridListener listener) {
		this.listener = listener;
	}

	@Override
	protected RE_GetMaterialsByUserid doInBackground(String... params) {
		// A null from the listener means the request is not handled, so the API call runs and
		// needs at least three params; fewer throw ArrayIndexOutOfBoundsException on the worker
		// thread.
		RE_GetMaterialsByUserid result = null;
		if(listener != null) {
			result = listener.getInBackground(params);
		}
		if(result == null)
			result = APIs.getInstance().getMaterialsByUserid(
                    params[0],params[1],params[2]);

		return result;
	}

	@Override
	protected void onPreExecute() {
		if(listener != null) {
			listener.onPreGet();
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(RE_GetMaterialsByUserid result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onPostGet(result);
		}
	}
	
	public interface GetMaterialsByUseridListener {
		void onPreGet();
		void onPostGet(RE_GetMaterialsByUserid result);
        RE_GetMaterialsByUserid getInBackground(String... params);
	}
}
