/*
 * Calls the API's warnSub with five string arguments on a worker thread and passes the RE_WarnSub
 * result to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_WarnSub;
import net.fenrezo.xuelets.utils.APIs;

public class Task_WarnSub extends AsyncTask<String, String, RE_WarnSub> {
    public interface WarnSubListener {
        public void onPreWarnSub();

        public void onPostWarnSub(RE_WarnSub re);
    }

    protected WarnSubListener listener = null;

    public void setListener(WarnSubListener l) {
        listener = l;
    }

    @Override
    protected RE_WarnSub doInBackground(String... params) {
        // Reads indices 0 to 4 in order; fewer than five arguments throw
        // ArrayIndexOutOfBoundsException.
        return APIs.getInstance().warnSub(params[0], params[1], params[2], params[3], params[4]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onPreWarnSub();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_WarnSub result) {
        super.onPostExecute(result);
        // Called on the UI thread after doInBackground returns.
        if (listener != null)
            listener.onPostWarnSub(result);
    }
}
