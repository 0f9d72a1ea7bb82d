/*
 * Runs a GET request on a background thread and reports the outcome to a listener on the main
 * thread. The first argument is the endpoint path and the second a fastjson JSONObject of
 * parameters. The listener is held only weakly: if it is gone before start the task cancels
 * itself, and if it is gone at the end no callback runs. A response counts as success only when it
 * parses into RE_Result with state "1", and onSuccess receives the raw text, not the parsed
 * object.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class CommonTask extends AsyncTask<Object, Void, String> {
    WeakReference<IListener> iTaskListener;

    public CommonTask(IListener iTaskListener) {
        this.iTaskListener = new WeakReference<>(iTaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (iTaskListener.get() == null) {
            cancel(true);
        } else {
            iTaskListener.get().onStart();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        // params[0] is turned into a string with String.valueOf, and params[1] must be a
        // JSONObject or the cast throws.
        return APIs.get(String.valueOf(params[0]), (JSONObject) params[1]);
    }

    @Override
    protected void onPostExecute(String t) {
        super.onPostExecute(t);
        IListener listener = iTaskListener.get();
        if (listener == null) {
            cancel(true);
        } else if (TextUtils.isEmpty(t)) {
            // A null or empty response is a failure with no result object.
            listener.onFail(null);
        } else {
            RE_Result result;
            try {
                result = JSONObject.parseObject(t, RE_Result.class);
            } catch (RuntimeException e) {
                result = null;
            }
            if (result == null) {
                listener.onFail(null);
            } else if (TextUtils.isEmpty(result.getState()) || !result.getState().equals("1")) {
                listener.onFail(result);
            } else {
                listener.onSuccess(t);
            }
        }
    }

    public interface IListener {
        void onStart();

        void onSuccess(String response);

        void onFail(RE_Result result);
    }
}
