/*
 * Gets a challenge-record result, asking the listener's getInBackground first and calling the APIs
 * singleton only when that yields null or no listener is set. The listener's pre and post
 * callbacks bracket the background work on the UI thread, and each is skipped when no listener is
 * set.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetMyChallengeRecord;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetMyChallengeRecord extends AsyncTask<String,String, RE_GetMyChallengeRecord>{
    protected GetMyChallengeRecordListener listener = null;
    public void setListener(GetMyChallengeRecordListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetMyChallengeRecord doInBackground(String... params) {
        RE_GetMyChallengeRecord result = null;
        if(this.listener != null)
            result = this.listener.getInBackground(params);
        // The fallback reads params[0] through params[5], so callers must pass six strings even
        // when the listener usually answers. A listener that handles only some requests can return
        // null to defer to this call.
        if(result == null)
            result = APIs.getInstance().getMyChallengeRecord(params[0], params[1], params[2], params[3], params[4], params[5]);
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            this.listener.onPreGetMyChallengeRecord();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetMyChallengeRecord result) {
        super.onPostExecute(result);
        if (this.listener != null)
            this.listener.onPostGetMyChallengeRecord(result);
    }

    public interface GetMyChallengeRecordListener{
        void onPreGetMyChallengeRecord();
        void onPostGetMyChallengeRecord(RE_GetMyChallengeRecord result);
        RE_GetMyChallengeRecord getInBackground(String... params);
    }
}
