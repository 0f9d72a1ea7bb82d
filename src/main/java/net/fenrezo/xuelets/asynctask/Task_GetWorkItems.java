/*
 * Fetches work items via the APIs singleton using four string params. The optional listener is
 * told on the UI thread when the request starts and receives the result when it ends.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetWorkItems;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetWorkItems extends AsyncTask<String, String, RE_GetWorkItems> {
	
	public interface GetWorkItemsListener{
		public void onPreGetWorkItems();
		public void onPostGetWorkItems(RE_GetWorkItems ret);
	}
	
	protected GetWorkItemsListener listener = null;
	
	public void setListener(GetWorkItemsListener listener) {
		this.listener = listener;
	}
	protected RE_GetWorkItems doInBackground(String... params) {
		// Needs four params; any beyond the fourth are ignored.
		return APIs.getInstance().getWorkItems(params[0], params[1],
				params[2],params[3]);
	}
	
	protected void onPreExecute() {
		if(listener !=null){
			listener.onPreGetWorkItems();
		}
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetWorkItems result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetWorkItems(result);
		}
	}
}
