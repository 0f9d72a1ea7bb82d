/*
 * Fetches resources from the APIs singleton using four params on a worker thread. It reports to an
 * optional listener through onPreGetResource and onPostGetResource.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetResources;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetResources extends AsyncTask<String, String, RE_GetResources>{
	protected GetResourcesListener listener = null;
	public void setListener(GetResourcesListener listener){
		this.listener = listener;
	}

	@Override
	protected RE_GetResources doInBackground(String... params) {
		// Needs params[0] through params[3]. Fewer strings throw ArrayIndexOutOfBoundsException in
		// the background, and onPostExecute is then not reached.
		return APIs.getInstance().getResources(params[0], params[1], params[2], params[3]);
	}
	@Override
	protected void onPreExecute() {
		if(listener !=  null) listener.onPreGetResource();
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(RE_GetResources result) {
		super.onPostExecute(result);
		if(listener != null)
            listener.onPostGetResource(result);
	}
	
	public interface GetResourcesListener{
		void onPreGetResource();
		void onPostGetResource(RE_GetResources result);
	}
}
