/*
 * Calls the API's unPraise with four string arguments on a worker thread and brackets the call
 * with pre and post callbacks to an optional listener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_UnPraise;
import net.fenrezo.xuelets.utils.APIs;

public class Task_UnPraise extends AsyncTask<String, String, RE_UnPraise> {
    public interface UnPraiseListener {
        public void onPreUnPraise();

        public void onPostUnPraise(RE_UnPraise rup);
    }

    protected UnPraiseListener listener = null;

    public void setListener(UnPraiseListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_UnPraise doInBackground(String... params) {
        // Reads exactly indices 0 to 3; missing ones throw ArrayIndexOutOfBoundsException.
        return APIs.getInstance().unPraise(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            this.listener.onPreUnPraise();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_UnPraise rup) {
        super.onPostExecute(rup);
        // The listener gets the API result unchanged, on the UI thread.
        if (this.listener != null)
            this.listener.onPostUnPraise(rup);
    }
}
