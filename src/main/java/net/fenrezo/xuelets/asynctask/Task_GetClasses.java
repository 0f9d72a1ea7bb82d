/*
 * Loads class data on a worker thread, letting the listener supply it first and falling back to
 * the API. doInBackground asks getInBackground for a result and calls APIs.getClasses only when
 * that returns null or no listener is set. onPreGet and onPostGet bracket the work on the UI
 * thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetClasses extends AsyncTask<String, String, RE_GetClasses> {
    protected GetClassesListener listener = null;

    public interface GetClassesListener {
        public void onPreGet();

        public void onPostGet(RE_GetClasses data);

        /**
         * Called on the worker thread, not the UI thread. A non-null return skips the network
         * call, and null asks for it.
         */
        public RE_GetClasses getInBackground(String... params);
    }

    public void setListener(GetClassesListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetClasses doInBackground(String... params) {
        RE_GetClasses classes = null;
        if (listener != null) {
            classes = listener.getInBackground(params);
        }
        // Example: a listener that returns a cached object skips the API. One that returns null
        // makes this branch read params[0] to params[2].
        if (classes == null) {
            classes = APIs.getInstance().getClasses(params[0], params[1],
                    params[2]);
        }
        return classes;
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPreGet();
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetClasses result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGet(result);
        }
    }

}
