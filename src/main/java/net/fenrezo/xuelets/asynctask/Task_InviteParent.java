/*
 * Sends a parent invitation through the APIs singleton on a worker thread, using five string
 * params. The optional listener is told on the UI thread when the request starts, then receives
 * the response.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_InviteParent;
import net.fenrezo.xuelets.utils.APIs;

public class Task_InviteParent extends AsyncTask<String, String, RE_InviteParent> {
	
	public interface InviteParentListener{
		public void onPreInviteParent();
		public void onPostInviteParent(RE_InviteParent ret);
	}
	
	protected InviteParentListener listener = null;
	
	public void setListener(InviteParentListener listener) {
		this.listener = listener;
	}
	protected RE_InviteParent doInBackground(String... params) {
		// All five params are forwarded in order; fewer than five throws before the request is
		// sent.
		return APIs.getInstance().inviteParent(params[0], params[1], params[2], params[3], params[4]);
	}
	
	protected void onPreExecute() {
		
		if(listener !=null){
			listener.onPreInviteParent();
		}
		
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_InviteParent result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostInviteParent(result);
		}
	}
}
