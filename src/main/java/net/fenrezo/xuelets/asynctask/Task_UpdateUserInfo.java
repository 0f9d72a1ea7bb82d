/*
 * Sends a user-info update with seven string arguments on a worker thread. The listener then gets
 * the result together with the five profile values that were sent.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelets.utils.APIs;

public class Task_UpdateUserInfo extends AsyncTask<String, String, RE_UpdateUserInfo> {

    public interface UpdateUserInfoListener {
        public void onPreUpdateUserInfo();

        public void onPostUpdateUserInfo(RE_UpdateUserInfo re, String userName, String birthday, String userHead, String sex, String signature);
    }

    protected UpdateUserInfoListener listener = null;

    public void setListener(UpdateUserInfoListener l) {
        listener = l;
    }

    /**
     * Copies of params[2] to params[6], stored in doInBackground and read in onPostExecute;
     * AsyncTask makes those writes visible there.
     */
    protected String userName, bitrhtday, userHead, sex, signature;

    @Override
    protected RE_UpdateUserInfo doInBackground(String... params) {
        userName = params[2];
        bitrhtday = params[3];
        userHead = params[4];
        sex = params[5];
        signature = params[6];
        // Argument order matters: indices 2 to 6 are the same values cached above, so for example
        // params[3] reaches both the API and the listener's birthday argument.
        return APIs.getInstance().updateUserInfo(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onPreUpdateUserInfo();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_UpdateUserInfo result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onPostUpdateUserInfo(result, userName, bitrhtday, userHead, sex, signature);
    }

}
