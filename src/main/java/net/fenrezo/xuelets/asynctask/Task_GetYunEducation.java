/*
 * Loads a list of RE_GetYuns. The listener is asked first on the worker thread, and the APIs
 * singleton is used when it returns null. params[3] is saved in tileline, so onPostExecute can
 * tell the listener whether this was an initial load.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetYuns;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetYunEducation extends AsyncTask<String, String, RE_GetYuns> {
	
	public interface GetClassesListener{
		public void onPreGetYuns();
		public RE_GetYuns getYunsInBackground(String... params);
		public void onPostGetYuns(RE_GetYuns ret, boolean isInit);
	}
	
	/**
	 * The "0" default means a task that never reaches doInBackground still reports isInit as true.
	 */
	protected String tileline="0";
	protected GetClassesListener listener = null;
	
	public void setListener(GetClassesListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected RE_GetYuns doInBackground(String... params) {
		// Expected non-null, since onPostExecute calls equals on it.
		tileline = params[3];
		
		RE_GetYuns ret = null;
		
		// the listener may supply the result; otherwise fall back to the API
		if(listener!=null){
			ret =listener.getYunsInBackground(params);
		}
		
		if(ret==null){
			// Fallback path; needs four params, the same ones the listener received.
			ret = APIs.getInstance().getYuns(params[0], params[1], params[2], params[3]);
		}
		
		return ret;
	}
	
	@Override
	protected void onPreExecute() {
		if(listener!=null){
			listener.onPreGetYuns();
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(RE_GetYuns result) {
		super.onPostExecute(result);
		if(listener!=null){
			// isInit is true for "" or "0". For example, tileline "0" gives true and "1700" gives
			// false.
			listener.onPostGetYuns(result, tileline.equals("")||tileline.equals("0"));
		}
	}
}
