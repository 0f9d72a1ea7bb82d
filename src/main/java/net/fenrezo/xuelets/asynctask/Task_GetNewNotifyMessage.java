/*
 * Fetches new notify messages through the APIs singleton using two params on a worker thread. When
 * a listener is set, it is called before the work and after it, on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetNewNotifyMessage;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetNewNotifyMessage extends AsyncTask<String,String,RE_GetNewNotifyMessage>{
    protected GetNewNotifyMessageListener listener = null;
    public void setListener(GetNewNotifyMessageListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected RE_GetNewNotifyMessage doInBackground(String... params) {
        // Needs params[0] and params[1]. The result, null included, is passed unchanged to
        // onPostGetNewNotifyMessage.
        return APIs.getInstance().getNewNotifyMessage(params[0], params[1]);
    }
    @Override
    protected void onPreExecute() {
        if(listener !=  null) 
        	listener.onPreGetNewNotifyMessage();
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(RE_GetNewNotifyMessage result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onPostGetNewNotifyMessage(result);
    }
    
    public interface GetNewNotifyMessageListener{
        void onPreGetNewNotifyMessage();
        void onPostGetNewNotifyMessage(RE_GetNewNotifyMessage result);
    }
}
