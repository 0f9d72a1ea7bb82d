/*
 * Calls APIs.getChlidrenForParents with three string parameters on a worker thread and reports to
 * an optional listener. onPreChildren fires on the UI thread before the request, and
 * onPostGetChildren receives the API result afterwards with no extra processing.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_getChlidrenForParents;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetChildren extends AsyncTask<String, String, RE_getChlidrenForParents> {
    protected GetChildrenListener listener = null;

    public interface GetChildrenListener {
        public void onPreChildren();

        public void onPostGetChildren(RE_getChlidrenForParents data);
    }

    public void setListener(GetChildrenListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_getChlidrenForParents doInBackground(String... params) {
        // Needs at least three params; anything past params[2] is ignored.
        return APIs.getInstance().getChlidrenForParents(params[0], params[1], params[2]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreChildren();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_getChlidrenForParents result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostGetChildren(result);
    }
}
