/*
 * Loads the users of a class. The listener gets the first chance to supply the result on the
 * worker thread, and the APIs singleton is queried only when it returns null. The listener is
 * notified before the load, and receives the result on the UI thread after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetUsersByClass;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetUser extends AsyncTask<String, String, RE_GetUsersByClass> {
	
	public interface GetClassesListener{
		public void onPreGet();
		public RE_GetUsersByClass getInBackground(String... params);
		public void onPostGet(RE_GetUsersByClass clazzs);
	}
	
	
	protected GetClassesListener listener = null;
	
	public void setListener(GetClassesListener listener){
		this.listener = listener;
	}
	
	@Override
	protected RE_GetUsersByClass doInBackground(String... params) {
		// Starts null so that a missing listener falls straight through to the API call.
		RE_GetUsersByClass ret = null;
		
		// the listener may supply the result; otherwise fall back to the API
		if(listener!=null){
			// Runs off the UI thread and receives every param unchanged, so the listener may use
			// more than the three the API needs.
			ret =listener.getInBackground(params);
		}
		if(ret ==null){
			// Only the first three params reach the API, so at least three are required on this
			// path.
			ret = APIs.getInstance().getUsersByClass(params[0], params[1], params[2]);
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
	protected void onPostExecute(RE_GetUsersByClass result) {
		super.onPostExecute(result);
		
		if(listener !=null){
			listener.onPostGet(result);
		}
	}



	


	
}
