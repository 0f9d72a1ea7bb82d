/*
 * Fetches the time from the APIs singleton on a worker thread, bracketed by optional listener
 * callbacks on the UI thread: one before the call and one with the result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetTime;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetTime extends AsyncTask<String, String, RE_GetTime> {
	
	public interface GetTimeListener{
		public void onPreGetTime();
		public void onPostGetTime(RE_GetTime ret);
	}
	
	protected GetTimeListener listener = null;
	
	public void setListener(GetTimeListener listener) {
		this.listener = listener;
	}
	/**
	 * Any params given to execute are ignored, so execute() with no arguments works.
	 */
	protected RE_GetTime doInBackground(String... params) {
		return APIs.getInstance().getTime();
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetTime();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetTime result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetTime(result);
		}
	}
}
