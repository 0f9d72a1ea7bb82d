/*
 * Changes the password in the background with four string parameters and reports to the listener
 * given at construction. The listener is notified before the call and receives the result after
 * it, and a null listener skips the notification after the call.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_ChangePassword;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Change_Password extends AsyncTask<String, String, RE_ChangePassword> {
    public interface ChangePasswordListener {
        void onPreChangePassword();

        void onPostChangePassword(RE_ChangePassword re_ChangePassword);
    }

    protected ChangePasswordListener changePasswordlistener = null;

    public Task_Change_Password(ChangePasswordListener changePasswordlistener) {
        this.changePasswordlistener = changePasswordlistener;
    }

    @Override
    protected RE_ChangePassword doInBackground(String... params) {
        // The four parameters go to the API in the given order; fewer than four throw on the
        // background thread.
        return APIs.getInstance().changePassword(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPreExecute() {
        if (null != changePasswordlistener) {
            changePasswordlistener.onPreChangePassword();
            super.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(RE_ChangePassword re_ChangePassword) {
        super.onPostExecute(re_ChangePassword);

        if (changePasswordlistener != null) {
            changePasswordlistener.onPostChangePassword(re_ChangePassword);
        }
    }
}
