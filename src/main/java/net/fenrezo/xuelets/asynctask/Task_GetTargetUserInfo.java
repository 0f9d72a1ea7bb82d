/*
 * Fetches another user's info without blocking the UI thread. onPreExecute notifies the optional
 * listener, doInBackground passes five string params to the APIs singleton, and onPostExecute
 * hands the result back on the UI thread. A null listener only suppresses the callbacks.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetTargetUserInfo;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetTargetUserInfo extends AsyncTask<String, String, RE_GetTargetUserInfo> {
	
	public interface GetTargetUserInfoListener{
		public void onPreGetTargetUserInfo();
		public void onPostGetTargetUserInfo(RE_GetTargetUserInfo ret);
	}
	
	protected GetTargetUserInfoListener listener = null;
	
	public void setListener(GetTargetUserInfoListener listener) {
		this.listener = listener;
	}
	/**
	 * Runs on a worker thread; the caller must pass at least five params, or indexing throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	protected RE_GetTargetUserInfo doInBackground(String... params) {
		return APIs.getInstance().getTargetUserInfo(params[0], params[1], params[2], params[3], params[4]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreGetTargetUserInfo();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetTargetUserInfo result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetTargetUserInfo(result);
		}
	}
}
