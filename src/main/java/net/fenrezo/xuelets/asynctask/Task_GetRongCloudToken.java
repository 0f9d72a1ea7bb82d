/*
 * Fetches a token from the APIs singleton using two params in the background. The listener's pre
 * hook runs before the request, and its post hook receives the token on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetRongcloudToken;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetRongCloudToken extends AsyncTask<String,String,RE_GetRongcloudToken>{
	protected GetRongCloudTokenListener listener = null;
	public void setListener(GetRongCloudTokenListener listener){
		this.listener = listener;
	}

	@Override
	protected RE_GetRongcloudToken doInBackground(String... params) {
		// The result is delivered unchanged, so a null token reaches the listener as null.
		return APIs.getInstance().getRongcloudToken(params[0], params[1]);
	}
	@Override
	protected void onPreExecute() {
		if(listener !=  null) listener.onPreGetRongCloudToken();
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(RE_GetRongcloudToken result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onPostGetRongCloudToken(result);
	}
	
	public interface GetRongCloudTokenListener{
		void onPreGetRongCloudToken();
		void onPostGetRongCloudToken(RE_GetRongcloudToken result);
		
	}
}
