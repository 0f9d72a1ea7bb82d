/*
 * Adds a class in the background and reports the start and the result to an optional listener on
 * the main thread. The listener may supply the result itself through addInBackground. Only when
 * there is no listener, or it returns null, does the task call the API with the first four string
 * parameters. onPreAdd runs before the background work, and onPostAdd receives the result, which
 * may be null.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_AddClass;
import net.fenrezo.xuelets.utils.APIs;

public class Task_AddClass extends AsyncTask<String, String, RE_AddClass> {
    public interface AddClassListener {
        void onPreAdd();

        void onPostAdd(RE_AddClass re_AddClass);

        RE_AddClass addInBackground(String... params);
    }

    protected AddClassListener listener = null;

    public void setListener(AddClassListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_AddClass doInBackground(String... params) {
        RE_AddClass re_AddClass = null;
        if (listener != null) {
            re_AddClass = listener.addInBackground(params);
        }
        if (re_AddClass == null) {
            // Needs at least four parameters; fewer throw an index exception on the background
            // thread.
            re_AddClass = APIs.getInstance().addClass(params[0], params[1], params[2], params[3]);
        }
        return re_AddClass;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreAdd();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_AddClass re_AddClass) {
        super.onPostExecute(re_AddClass);

        if (listener != null) {
            listener.onPostAdd(re_AddClass);
        }
    }
}
