/*
 * Runs a login request off the main thread and reports to an optional listener. The listener is
 * told before the work starts. It may supply the result itself from the background thread. It then
 * receives the final result, which can still be null, once the work ends.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 登录异步任务
 */
public class Task_Login extends AsyncTask<String, String, RE_Login> {
    /**
     * Null means no callbacks, and the background step always falls back to the APIs call.
     */
    protected LoginListener<String, String, RE_Login> listener = null;

    public interface LoginListener<Params, Progress, Result> {
        Result login(Params... params);

        void onPreLogin();

        void onPostLogin(Result result);
    }

    public Task_Login(LoginListener<String, String, RE_Login> listener) {
        this.listener = listener;
    }

    @Override
    protected RE_Login doInBackground(String... params) {
        RE_Login result = null;
        if (listener != null) {
            result = listener.login(params);
        }

        // The fallback runs when there is no listener or the listener returns null; here params
        // needs at least two entries or an ArrayIndexOutOfBoundsException is thrown.
        if (result == null) {
            result = APIs.getInstance().login(params[0], params[1]);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreLogin();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_Login result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostLogin(result);
        }
    }

}
