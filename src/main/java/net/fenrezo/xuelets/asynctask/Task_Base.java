/*
 * Generic AsyncTask whose three stages all forward to one pluggable listener, so callers supply
 * the work and both main-thread callbacks without subclassing. With no listener set the task does
 * nothing and yields null.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

public class Task_Base<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface TaskListener<Params, Progress, Result> {
        void onPreExecute();

        void onPostExecute(Result result);

        Result doInBackground(Params... params);
    }

    protected TaskListener<Params, Progress, Result> listener = null;

    public void setListener(TaskListener<Params, Progress, Result> listener) {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Stays null when no listener is set, and onPostExecute then has no one to notify.
        Result result = null;
        if (listener != null) {
            result = listener.doInBackground(params);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
