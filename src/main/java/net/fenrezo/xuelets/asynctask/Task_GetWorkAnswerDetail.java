/*
 * Retrieves the answer detail for a piece of work via the APIs singleton, taking six string
 * params. The optional listener hears about the request before it starts and receives the result
 * on the UI thread once it finishes.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetWorkAnswerDetail;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetWorkAnswerDetail extends AsyncTask<String, String, RE_GetWorkAnswerDetail> {
	
	public interface GetWorkAnswerDetailListener{
		public void onPreGetWorkAnswerDetail();
		public void onPostGetWorkAnswerDetail(RE_GetWorkAnswerDetail ret);
	}
	
	protected GetWorkAnswerDetailListener listener = null;
	
	public void setListener(GetWorkAnswerDetailListener listener) {
		this.listener = listener;
	}
	
	
	protected RE_GetWorkAnswerDetail doInBackground(String... params) {
		// Needs six params, forwarded in order; extras are ignored.
		return APIs.getInstance().getWorkAnswerDetail(params[0], params[1],
				params[2],params[3], params[4], params[5]);
	}
	
	protected void onPreExecute() {
		if(listener !=null){
			listener.onPreGetWorkAnswerDetail();
		}
		super.onPreExecute();
	}
	
	protected void onPostExecute(RE_GetWorkAnswerDetail result) {
		super.onPostExecute(result);
		if(listener !=null){
			listener.onPostGetWorkAnswerDetail(result);
		}
	}
}
