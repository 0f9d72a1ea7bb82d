/*
 * Calls the email binding API in the background with three string parameters. It notifies the
 * listener passed to the constructor before the call and passes it the result afterwards. If that
 * listener is null the call still runs, but no callbacks fire.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Bind_Email;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Bind_Email extends AsyncTask<String, String, RE_Bind_Email> {
    public interface BindEmailListener {
        void onPreSendBindEmail();

        void onPostSendBindEmail(RE_Bind_Email re_Bind_Email);
    }

    protected BindEmailListener listener = null;

    public Task_Bind_Email(BindEmailListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Bind_Email doInBackground(String... params) {
        // The three parameters are passed on in order; fewer than three throw on the background
        // thread.
        return APIs.getInstance().bindEmail(params[0], params[1], params[2]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreSendBindEmail();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Bind_Email re_Bind_Email) {
        super.onPostExecute(re_Bind_Email);

        if (listener != null) {
            listener.onPostSendBindEmail(re_Bind_Email);
        }
    }
}
