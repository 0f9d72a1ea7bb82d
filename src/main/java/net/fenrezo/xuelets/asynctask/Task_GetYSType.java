/*
 * Fetches type resources through getYunStudayTypeResources, passing three string params, on a
 * worker thread. The optional listener is notified on the UI thread before the request and with
 * the result afterwards.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetYunStudayType;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetYSType extends AsyncTask<String, String, RE_GetYunStudayType> {
	
	public interface GetYunStudayTypeListener {
		public void onPreGet();
		public void onPostGet(RE_GetYunStudayType ret);
	}
	
	protected GetYunStudayTypeListener listener = null;
	
	public void setListener(GetYunStudayTypeListener listener) {
		this.listener = listener;
	}
	
	
	protected RE_GetYunStudayType doInBackground(String... params) {
		// Fewer than three params throws ArrayIndexOutOfBoundsException on the worker thread.
		return APIs.getInstance().getYunStudayTypeResources(params[0], params[1], params[2]);
	}
	
	@Override
	protected void onPreExecute() {
		if(listener!=null){
			listener.onPreGet();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetYunStudayType result) {
		super.onPostExecute(result);
		if(listener != null){
			listener.onPostGet(result);
		}
	}
}
