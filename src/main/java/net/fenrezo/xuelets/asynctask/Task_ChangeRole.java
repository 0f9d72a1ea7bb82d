/*
 * Switches the user's role in the background through an API call with three string parameters. The
 * resulting login data is handed to the listener on the main thread. The start and finish
 * callbacks run only when a listener was given.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.APIs;

/**
 * description:切换角色
 */
public class Task_ChangeRole extends AsyncTask<String, String, RE_Login> {
    public interface ChangeRoleListener {
        void onPreChange();

        void onPostChange(RE_Login re_login);
    }

    protected ChangeRoleListener listener = null;

    public Task_ChangeRole(ChangeRoleListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Login doInBackground(String... params) {
        // The reply comes back as a login result object and is passed on as it is, possibly null.
        return APIs.getInstance().changeRole(params[0], params[1], params[2]);
    }

    @Override
    protected void onPreExecute() {
        if (null != listener) {
            listener.onPreChange();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Login re_login) {
        super.onPostExecute(re_login);

        if (listener != null) {
            listener.onPostChange(re_login);
        }
    }
}
