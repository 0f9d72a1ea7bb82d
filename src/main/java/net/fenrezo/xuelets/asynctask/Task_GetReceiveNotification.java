/*
 * Loads received notifications, letting the listener answer first through getInBackground and
 * otherwise calling the APIs singleton with four params. onPostExecute passes the result and the
 * isnew flag to the listener when one is set.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetReceiveNotification;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetReceiveNotification extends AsyncTask<String, String, RE_GetReceiveNotification>{
	protected GetReceiveNotificationListener listener = null;
	public void setListener(GetReceiveNotificationListener listener) {
		this.listener = listener;
	}
	
	public Task_GetReceiveNotification (GetReceiveNotificationListener listener) {
		this.listener = listener;
	}

	protected boolean isnew = false;
	@Override
	protected RE_GetReceiveNotification doInBackground(String... params) {
		RE_GetReceiveNotification result = null;
		if(this.listener != null)
			result = listener.getInBackground(params);
		if(result == null){
			// isnew is computed only on this API path: params[1] equal to "0" gives true, and "20"
			// gives false. When the listener supplies the result, isnew keeps its initial false.
			isnew = "0".equals(params[1]);
			result = APIs.getInstance().getReceiveNotification(params[0], params[1], params[2],params[3]);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onPostExecute(RE_GetReceiveNotification result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onPostGetReceiveNotification(result,isnew);
		}
	}
	
	public interface GetReceiveNotificationListener {
		void onPreGetReceiveNotification();
		void onPostGetReceiveNotification(RE_GetReceiveNotification result, boolean isnew);
        RE_GetReceiveNotification getInBackground(String... params);
	}
}
