/*
 * Cancels a praise on a circle post in the background by calling the API with four string
 * parameters. An optional listener is notified on the main thread before and after the call. The
 * listener is set through setListener and must be set before execute for the start hook to run.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_CanclePraiseCircle;
import net.fenrezo.xuelets.utils.APIs;

public class Task_CancelPraise_For_Circle extends AsyncTask<String, String, RE_CanclePraiseCircle> {
    public interface PraiseListener {
        void onPrecancelPraise();

        void onPostcancelPraise(RE_CanclePraiseCircle re_result);
    }

    protected PraiseListener listener = null;

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_CanclePraiseCircle doInBackground(String... params) {

        // Parameters are passed on by position, and at least four are required.
        return APIs.getInstance().cancelPraiseForCircle(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPrecancelPraise();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_CanclePraiseCircle re_CanclePraiseCircle) {
        super.onPostExecute(re_CanclePraiseCircle);
        if (listener != null) {
            listener.onPostcancelPraise(re_CanclePraiseCircle);
        }
    }
}
