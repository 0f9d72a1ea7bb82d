/*
 * Asks the APIs singleton whether something is being shared for the first time, using three string
 * params on a worker thread. The optional listener is notified on the UI thread before the call
 * and receives the result after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_IsFirstShared;
import net.fenrezo.xuelets.utils.APIs;

public class Task_IsFirstShared extends AsyncTask<String, String, RE_IsFirstShared> {
	
	public interface IsFirstSharedListener{
		public void onPreIsFirstShared();
		public void onPostIsFirstShared(RE_IsFirstShared ret);
	}
	
	protected IsFirstSharedListener listener = null;
	
	public void setListener(IsFirstSharedListener listener) {
		this.listener = listener;
	}
	protected RE_IsFirstShared doInBackground(String... params) {
		// Needs three params; any extras are ignored.
		return APIs.getInstance().isFirstShared(params[0], params[1], params[2]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreIsFirstShared();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_IsFirstShared result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostIsFirstShared(result);
		}
	}
}
