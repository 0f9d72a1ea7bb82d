/*
 * Fetches a post's detail from the APIs singleton using four params in the background, signalling
 * the listener before and after on the UI thread. The progress type is Void because no progress is
 * published.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetPostDetail;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetPostDetail extends AsyncTask<String, Void, RE_GetPostDetail> {
	protected GetPostDetailListener listener = null;
	public void setListener(GetPostDetailListener listener) {
		this.listener = listener;
	}
	@Override
    protected RE_GetPostDetail doInBackground(String... params) {
		// Whatever the API returns, null included, is passed unchanged to onPostGetPostDetail.
		return APIs.getInstance().getPostDetail(params[0], params[1], params[2], params[3]);
    }
    @Override
    protected void onPreExecute() {
    	if (listener != null)
    		listener.onPreGetPostDetail();
    }
    @Override
    protected void onPostExecute(RE_GetPostDetail result) {
        super.onPostExecute(result);
        if (listener != null)
        	listener.onPostGetPostDetail(result);
    }
    public interface GetPostDetailListener {
    	void onPreGetPostDetail();
    	void onPostGetPostDetail(RE_GetPostDetail result);
    }
}
