/*
 * Submits edits to a user's profile data in the background, with a listener set through
 * setListener. The listener can produce the result itself in modifyInBackground. If it answers
 * null, or there is no listener, the task calls the shared APIs instance with six parameters
 * instead. The listener is notified on the main thread before and after the work.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ModifyMaterialForUser;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 修改资料异步任务
 */
public class Task_ModifyMaterialForUser extends
        AsyncTask<String, String, RE_ModifyMaterialForUser> {
    protected ModifyMaterialForUserListener listener = null;

    public interface ModifyMaterialForUserListener {
        RE_ModifyMaterialForUser modifyInBackground(String... params);

        void onPreModify();

        void onPostModify(RE_ModifyMaterialForUser result);
    }

    public void setListener(
            ModifyMaterialForUserListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_ModifyMaterialForUser doInBackground(String... params) {
        RE_ModifyMaterialForUser result = null;
        if (listener != null) {
            result = listener.modifyInBackground(params);
        }

        // This fallback reads params[0] to params[5], so six strings are needed whenever it runs.
        if (result == null) {
            result = APIs.getInstance().modifyMaterialForUser(params[0],
                    params[1], params[2], params[3], params[4], params[5]);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreModify();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_ModifyMaterialForUser result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostModify(result);
        }
    }
}
