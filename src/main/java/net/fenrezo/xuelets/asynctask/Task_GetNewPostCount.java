/*
 * Fetches a new-post count from the APIs singleton using five params and reports it to the
 * listener. The listener can be given at construction or replaced through setListener before
 * execute.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetNewPostCount;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetNewPostCount extends AsyncTask<String, String, RE_GetNewPostCount>{
	protected GetNewPostCountListener listener = null;
	public void setListener(GetNewPostCountListener listener) {
		this.listener = listener;
	}
	public Task_GetNewPostCount(GetNewPostCountListener listener) {
		this.listener = listener;
	}

	@Override
	protected RE_GetNewPostCount doInBackground(String... params) {
		// The result always comes from this API call, which reads params[0] through params[4].
		// Whatever it returns, null included, goes to onPostGet.
		return APIs.getInstance().getNewPostCount(params[0], params[1], params[2], params[3], params[4]);
	}
	@Override
    protected void onPreExecute() {
		if(listener != null) 
			listener.onPreGet();
		
	}
	@Override
	protected void onPostExecute(RE_GetNewPostCount result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onPostGet(result);
	}
	public interface GetNewPostCountListener {
		void onPreGet();
		RE_GetNewPostCount getInBackground(String... params);
		void onPostGet(RE_GetNewPostCount result);
	}
}
