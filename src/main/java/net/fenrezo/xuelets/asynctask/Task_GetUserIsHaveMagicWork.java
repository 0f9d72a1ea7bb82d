/*
 * Asks whether a user has magic work. The listener is notified before the request, may answer it
 * itself on the worker thread, and receives the final result on the UI thread. When there is no
 * listener, or it answers null, the APIs singleton is queried with the first two params.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetUserIsHaveMagicWork;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetUserIsHaveMagicWork extends AsyncTask<String, String, RE_GetUserIsHaveMagicWork> {
	
	public interface GetUserIsHaveMagicWorkListener{
		public void onPreGet();
		public RE_GetUserIsHaveMagicWork getInBackground(String... params);
		public void onPostGet(RE_GetUserIsHaveMagicWork ret);
	}
	
	protected GetUserIsHaveMagicWorkListener listener = null;
	
	public void setListener(GetUserIsHaveMagicWorkListener listener) {
		this.listener = listener;
	}
	protected RE_GetUserIsHaveMagicWork doInBackground(String... params) {
		
		// Null is the marker for "not supplied by the listener", so a listener cannot force a null
		// result; returning null always triggers the API call.
		RE_GetUserIsHaveMagicWork ret = null;
		
		// the listener may supply the result; otherwise fall back to the API
		if(listener!=null){
			// Called on the worker thread with the full params array, so it must not touch views.
			ret = listener.getInBackground(params);
		}
		if(ret ==null){
			// Fallback path; needs at least two params.
			ret =APIs.getInstance().getUserIsHaveMagicWork(params[0], params[1]);
		}
		
		return ret;
	}
	
	@Override
	protected void onPreExecute() {
		if(listener !=null){
			listener.onPreGet();
		}
		
		super.onPreExecute();
		
	}
	
	@Override
	protected void onPostExecute(RE_GetUserIsHaveMagicWork result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGet(result);
		}
	}
}
