/*
 * Fetches user info through the APIs singleton on a worker thread, using the first two string
 * params. It notifies the optional listener on the UI thread before the request and again with its
 * result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetUserInfo;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetUserInfo extends AsyncTask<String, String, RE_GetUserInfo> {
	
	public interface GetUserInfoListener{
		public void onPreGetUserInfo();
		public void onPostGetUserInfo(RE_GetUserInfo ret);
	}
	
	protected GetUserInfoListener listener = null;
	
	public void setListener(GetUserInfoListener listener) {
		this.listener = listener;
	}
	protected RE_GetUserInfo doInBackground(String... params) {
		// Exactly two params are used; extras are ignored and fewer throw
		// ArrayIndexOutOfBoundsException on the worker thread.
		return APIs.getInstance().getUserInfo(params[0], params[1]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetUserInfo();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetUserInfo result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetUserInfo(result);
		}
	}
}
