/*
 * A generic AsyncTask that hands all its work to a listener: the listener's verificationCode runs
 * on the worker thread, and its pre and post hooks run around it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

public class Task_VerificationCode<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    /**
     * Shares the task's type parameters, so the listener's Result type matches what onPostExecute
     * delivers.
     */
    public interface VerificationCodeListener<Params, Progress, Result>
    {
        public void onPreVerificationCode();

        public Result verificationCode(Params... params);

        public void onPostVerificationCode(Result result);
    }

    protected VerificationCodeListener<Params, Progress, Result> listener = null;

    public Task_VerificationCode(VerificationCodeListener<Params, Progress, Result> listener)
    {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Params... params)
    {
        // With no listener no work is done, and null reaches onPostExecute, where the listener
        // check skips the callback.
        return listener != null ? this.listener.verificationCode(params) : null;
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
        {
            this.listener.onPreVerificationCode();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result result)
    {
        super.onPostExecute(result);
        if (this.listener != null)
        {
            this.listener.onPostVerificationCode(result);
        }
    }
}
