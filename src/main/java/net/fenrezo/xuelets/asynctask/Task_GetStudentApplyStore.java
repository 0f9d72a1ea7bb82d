/*
 * Fetches a RE_GetStudentApplyStore result through the APIs singleton using three params. It
 * forwards the pre-execute signal and the result to the listener given at construction.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetStudentApplyStore;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetStudentApplyStore extends AsyncTask<String, Void, RE_GetStudentApplyStore> {
    /**
     * Required, because it is called without a null check: constructing the task with null makes
     * onPreExecute throw a NullPointerException.
     */
    private ITaskListener<RE_GetStudentApplyStore> iTaskListener;

    public Task_GetStudentApplyStore(ITaskListener<RE_GetStudentApplyStore> iTaskListener) {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_GetStudentApplyStore doInBackground(String... params) {
        return APIs.getInstance().getStudentApplyStore(params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(RE_GetStudentApplyStore result) {
        super.onPostExecute(result);
        iTaskListener.onPostExecute(result);
    }
}
