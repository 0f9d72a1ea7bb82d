/*
 * Loads a group's users, letting the listener supply the result first and falling back to the APIs
 * singleton. The group id is params[4]. It is kept in a field so that onPostExecute can return it
 * alongside the result, letting the UI thread tell which group the answer belongs to.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetUsersByGroup;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetUserByGroup extends AsyncTask<String, String, RE_GetUsersByGroup> {
	
	public interface GetClassesListener{
		public void onPreGetUsersByGroup();
		public RE_GetUsersByGroup doGetUsersByGroup(String groupId);
		public void onPostGetUsersByGroup(RE_GetUsersByGroup ret, String groupId);
	}
	
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null if the task never reaches
	 * doInBackground.
	 */
	protected String groupId;
	protected GetClassesListener listener = null;
	
	public void setListener(GetClassesListener listener) {
		this.listener = listener;
	}
	protected RE_GetUsersByGroup doInBackground(String... params) {
		
		// Captured before either lookup, so the id reaches onPostExecute even when the listener
		// supplies the result.
		groupId = params[4];
		
		RE_GetUsersByGroup ret = null;
		
		// the listener may supply the result; otherwise fall back to the API
		if(listener !=null){
			// The listener sees only the group id; the other four params are used only by the API
			// fallback.
			ret = listener.doGetUsersByGroup(groupId);
		}
		
		if(ret ==null){
			// Requires five params, with the group id last.
			ret = APIs.getInstance().getUsersByGroup(params[0], params[1], params[2],
				params[3], params[4]);
		}
		
		return ret;
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetUsersByGroup();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetUsersByGroup result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetUsersByGroup(result, groupId);
		}
	}
}
