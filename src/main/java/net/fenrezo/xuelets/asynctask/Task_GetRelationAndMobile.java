/*
 * Fetches relation and mobile data from the APIs singleton using params[0] and params[1]. The
 * listener's pre hook runs before the background work and its post hook receives the result
 * afterwards, both on the UI thread; each is skipped when no listener is set.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.ui.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetRelationAndMobile extends AsyncTask<String, String, RE_GetRelationAndMobile>{
	protected GetRelationAndMobileListener listener = null;
	public void setListener(GetRelationAndMobileListener listener){
		this.listener = listener;
	}
	@Override
	protected RE_GetRelationAndMobile doInBackground(String... params) {
		// The result may be null and is forwarded unchanged.
		return APIs.getInstance().getRelationAndMobile(params[0], params[1]);
	}
	@Override
	protected void onPreExecute() {
		if(listener !=  null) listener.onPreGetRelationAndMobile();
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(RE_GetRelationAndMobile result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onPostGetRelationAndMobile(result);
	}
	
	public interface GetRelationAndMobileListener{
		void onPreGetRelationAndMobile();
		void onPostGetRelationAndMobile(RE_GetRelationAndMobile result);
	}
}
