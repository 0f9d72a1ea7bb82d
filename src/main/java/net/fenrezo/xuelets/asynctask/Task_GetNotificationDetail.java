/*
 * Loads one notification's detail. The listener's getNotificationDetailInBackground gets the first
 * chance, and the APIs singleton is called with four params when that returns null. With no
 * listener set, the task still makes the API call but reports to no one.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetNotificationDetail extends AsyncTask<String, String, RE_GetNotificationDetail>{
	protected GetNotificationDetailListener listener = null;
	public void setListener(GetNotificationDetailListener listener) {
		this.listener = listener;
	}
	
	public Task_GetNotificationDetail (GetNotificationDetailListener listener) {
		this.listener = listener;
	}

	@Override
	protected RE_GetNotificationDetail doInBackground(String... params) {
		RE_GetNotificationDetail result = null;
		if(listener != null) {
			result = listener.getNotificationDetailInBackground(params);
		}
		// A non-null listener result skips the network call entirely, so a listener can
		// short-circuit the request by returning any detail. The four params are read only on this
		// path.
		if(result == null) {
			result = APIs.getInstance().getNotificationDetail(params[0], params[1], params[2], params[3]);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		if(listener != null) {
			listener.onPreGetNotificationDetail();
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(RE_GetNotificationDetail result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onPostGetNotificationDetail(result);
		}
	}
	
	public interface GetNotificationDetailListener {
		void onPreGetNotificationDetail();
		void onPostGetNotificationDetail(RE_GetNotificationDetail result);
        RE_GetNotificationDetail getNotificationDetailInBackground(String... params);
	}
}
