/*
 * Fetches work communication entries via the APIs singleton, forwarding six params. It also
 * records whether params[5] equals "0", and passes that flag to the listener on the UI thread with
 * the result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetWorkCommunation;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetWorkCommunation extends AsyncTask<String, String, RE_GetWorkCommunation> {
	
	public interface GetWorkCommunationListener{
		public void onPreGetWorkCommunation();
		public void onPostGetWorkCommunation(RE_GetWorkCommunation ret, boolean isNew);
	}
	
	protected GetWorkCommunationListener listener = null;
	/**
	 * Carries a value from the worker thread to onPostExecute; it stays false if the task is
	 * cancelled before doInBackground.
	 */
	protected boolean isnew = false;
	
	public void setListener(GetWorkCommunationListener listener) {
		this.listener = listener;
	}
	
	protected RE_GetWorkCommunation doInBackground(String... params) {
		// A constant-first comparison, so a null params[5] gives false instead of throwing. For
		// example, "0" gives true and "15" gives false.
		isnew = "0".equals(params[5]);
		return APIs.getInstance().getWorkCommunation(params[0], params[1],
				params[2], params[3], params[4], params[5]);
	}
	
	protected void onPreExecute() {
		if(listener !=null){
			listener.onPreGetWorkCommunation();
		}
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetWorkCommunation result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetWorkCommunation(result, isnew);
		}
	}
}
