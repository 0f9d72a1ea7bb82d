/*
 * Loads sent notifications, letting the listener's getInBackground answer first and falling back
 * to the APIs singleton with three params. The listener, set by the constructor or setListener,
 * gets onPreGet before the work and onPostGet with the result and the isnew flag after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetSendNotification;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetSendNotification extends AsyncTask<String, String, RE_GetSendNotification>{
	protected GetSendNotificationListener listener = null;
	public void setListener(GetSendNotificationListener listener){
		this.listener = listener;
	}
	public Task_GetSendNotification (GetSendNotificationListener listener) {
		this.listener = listener;
	}
	protected boolean isnew = false;
	@Override
	protected RE_GetSendNotification doInBackground(String... params) {
		RE_GetSendNotification result = null;
		if(listener != null) {
			result = listener.getInBackground(params);
		}
		if(result == null){
			// isnew is derived only on the API path: params[1] equal to "0" gives true, and "20"
			// gives false. A listener-supplied result leaves isnew false.
			isnew = "0".equals(params[1]);
			result = APIs.getInstance().getSendNotification(params[0], params[1],params[2]);
		}
		return result;
	}
	@Override
	protected void onPreExecute() {
		if(listener !=  null) listener.onPreGet();
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(RE_GetSendNotification result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onPostGet(result,isnew);
	}
	
	public interface GetSendNotificationListener{
		void onPreGet();
		void onPostGet(RE_GetSendNotification result,boolean isnew);
        RE_GetSendNotification getInBackground(String... args);
	}



}
