/*
 * Fetches work data from the APIs singleton on a worker thread, using five string params. It
 * notifies the optional listener on the UI thread before the request and again with the result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetWork;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetWork extends AsyncTask<String, String, RE_GetWork> {
	
	public interface GetWorkListener{
		public void onPreGetWork();
		public void onPostGetWork(RE_GetWork ret);
	}
	
	protected GetWorkListener listener = null;
	
	public void setListener(GetWorkListener listener) {
		this.listener = listener;
	}
	protected RE_GetWork doInBackground(String... params) {
		// All five params are forwarded in order, so fewer than five throws
		// ArrayIndexOutOfBoundsException here.
		return APIs.getInstance().getWork(params[0], params[1], params[2],
				params[3], params[4]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetWork();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetWork result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetWork(result);
		}
	}
}
