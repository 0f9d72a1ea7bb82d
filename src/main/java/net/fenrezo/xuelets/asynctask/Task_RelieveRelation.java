/*
 * Releases a relation by sending three string parameters through the shared APIs relieveRelation
 * call on a background thread. If setListener was called before execute, the listener is notified
 * on the main thread when the request starts. It is notified again with whatever result comes
 * back, null included.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_RelieveRelation;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 解除家园关系异步任务
 */
public class Task_RelieveRelation extends AsyncTask<String, String, RE_RelieveRelation> {
    protected RelieveRelationListener listener = null;

    public interface RelieveRelationListener {
        void onPreRelieveRelation();

        void onPostRelieveRelation(RE_RelieveRelation entity);
    }

    public void setListener(RelieveRelationListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_RelieveRelation doInBackground(String... params) {
        // Fewer than three params throws ArrayIndexOutOfBoundsException.
        RE_RelieveRelation result = APIs.getInstance().relieveRelation(params[0], params[1], params[2]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreRelieveRelation();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_RelieveRelation result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostRelieveRelation(result);
        }
    }

}
