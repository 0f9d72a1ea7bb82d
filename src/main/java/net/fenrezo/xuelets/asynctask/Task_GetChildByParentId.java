/*
 * Runs APIs.getChildByParentId on a worker thread with three string parameters and brackets it
 * with listener callbacks. onPreExecute calls onPreGetChildByParentId on the UI thread, and
 * onPostExecute passes the returned object to onPostGetChildByParentId. Each callback is skipped
 * when no listener has been set.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetChildByParentId;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 通过家长ID得到孩子列表
 */
public class Task_GetChildByParentId extends
        AsyncTask<String, String, RE_GetChildByParentId> {
    /**
     * Set through setListener before execute; replacing it later only affects callbacks not yet
     * delivered, since the field is read at callback time.
     */
    protected GetChildByParentIdListener listener = null;

    public interface GetChildByParentIdListener {
        public void onPreGetChildByParentId();

        public void onPostGetChildByParentId(RE_GetChildByParentId data);
    }

    public void setListener(GetChildByParentIdListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetChildByParentId doInBackground(String... params) {
        // Params are passed by position, so the caller's order must match getChildByParentId's
        // parameters. Fewer than three throws.
        return APIs.getInstance().getChildByParentId(params[0], params[1],
                params[2]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreGetChildByParentId();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetChildByParentId result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostGetChildByParentId(result);
    }
}
