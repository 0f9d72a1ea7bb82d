/*
 * Submits a spoken English score in the background and reports to an optional listener on the main
 * thread. The listener may answer first through addInBackground. If it returns null, or no
 * listener is set, the task calls the API with the first four string parameters instead. Set the
 * listener before execute so onPreAdd fires before the work starts; onPostAdd then receives
 * whatever result was produced, null included.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_AddUserSpokenEnglishScore;
import net.fenrezo.xuelets.utils.APIs;

public class Task_AddUserSpokenEnglishScore extends AsyncTask<String, String, RE_AddUserSpokenEnglishScore> {
    public interface AddUserSpokenEnglishScoreListener {
        void onPreAdd();

        void onPostAdd(RE_AddUserSpokenEnglishScore re_AddUserSpokenEnglishScore);

        RE_AddUserSpokenEnglishScore addInBackground(String... params);
    }

    /**
     * When null, no callbacks fire and the API call is always made.
     */
    protected AddUserSpokenEnglishScoreListener listener = null;

    public void setListener(AddUserSpokenEnglishScoreListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_AddUserSpokenEnglishScore doInBackground(String... params) {
        RE_AddUserSpokenEnglishScore re_AddUserSpokenEnglishScore = null;
        if (listener != null) {
            re_AddUserSpokenEnglishScore = listener.addInBackground(params);
        }
        if (re_AddUserSpokenEnglishScore == null) {

            // Parameters are passed on by position as given, and at least four are required.
            re_AddUserSpokenEnglishScore = APIs.getInstance().addUserSpokenEnglishScore(params[0], params[1], params[2],params[3]);
        }
        return re_AddUserSpokenEnglishScore;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreAdd();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_AddUserSpokenEnglishScore re_AddUserSpokenEnglishScore) {
        super.onPostExecute(re_AddUserSpokenEnglishScore);

        if (listener != null) {
            listener.onPostAdd(re_AddUserSpokenEnglishScore);
        }
    }
}
