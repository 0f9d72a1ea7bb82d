/*
 * Runs APIs.getFamilyTies with three string parameters on a worker thread and relays the result to
 * an optional listener. onPreGetFamilyTies is called on the UI thread before the request and
 * onPostGetFamilyTies after it, each only if a listener was set beforehand.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetFamilyTies;
import net.fenrezo.xuelets.utils.APIs;

/**
 * 获取家庭关系
 */
public class Task_GetFamilyTies extends AsyncTask<String, String, RE_GetFamilyTies> {
    protected GetFamilyTiesListener listener = null;


    public interface GetFamilyTiesListener {
        public void onPreGetFamilyTies();

        public void onPostGetFamilyTies(RE_GetFamilyTies data);
    }

    public void setListener(GetFamilyTiesListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetFamilyTies doInBackground(String... params) {

        // Fewer than three params throw ArrayIndexOutOfBoundsException; extras are ignored.
        return APIs.getInstance().getFamilyTies(params[0], params[1], params[2]);
    }

    @Override
    protected void onPreExecute() {

        if (listener != null)
            listener.onPreGetFamilyTies();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetFamilyTies result) {

        super.onPostExecute(result);

        if (listener != null)
            listener.onPostGetFamilyTies(result);
    }
}
