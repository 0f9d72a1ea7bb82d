/*
 * Queries the work finish status through the APIs singleton with five string params on a worker
 * thread. It reports to the optional listener on the UI thread before the call and with its
 * result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetWorkFinishStatus;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetWorkFinishStatus extends AsyncTask<String, String, RE_GetWorkFinishStatus> {
	
	public interface GetWorkFinishStatusListener{
		public void onPreGetWorkFinishStatus();
		public void onPostGetWorkFinishStatus(RE_GetWorkFinishStatus ret);
	}
	
	protected GetWorkFinishStatusListener listener = null;
	
	public void setListener(GetWorkFinishStatusListener listener) {
		this.listener = listener;
	}
	protected RE_GetWorkFinishStatus doInBackground(String... params) {
		// All five params are forwarded in order; fewer than five throws before any request is
		// made.
		return APIs.getInstance().getWorkFinishStatus(params[0], params[1], params[2],
				params[3],params[4]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetWorkFinishStatus();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetWorkFinishStatus result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetWorkFinishStatus(result);
		}
	}
}
