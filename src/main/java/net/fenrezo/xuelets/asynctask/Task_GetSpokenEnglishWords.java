/*
 * Loads spoken-English words in the background, preferring the result of the listener's
 * getSpokenEnglishWordsInBackground. It falls back to the APIs singleton with three params when
 * that result is null or no listener is set. The listener's pre hook runs before the work and its
 * post hook receives the chosen result, both on the UI thread.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;

import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishWords;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetSpokenEnglishWords extends AsyncTask<String, String, RE_GetSpokenEnglishWords> {
    protected GetSpokenEnglishWordsListener listener = null;

    public void setListener(GetSpokenEnglishWordsListener listener) {
        this.listener = listener;
    }

    @Override
    protected RE_GetSpokenEnglishWords doInBackground(String... params) {
        RE_GetSpokenEnglishWords result = null;
        if (listener != null) {
            result = listener.getSpokenEnglishWordsInBackground(params);
        }
        // A listener that returns a non-null object prevents the network call. Returning null
        // defers to the API, which reads params[0] through params[2].
        if (result == null) {
            result = APIs.getInstance().getSpokenEnglishWords(params[0], params[1], params[2]);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreGetSpokenEnglishWords();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetSpokenEnglishWords result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostGetSpokenEnglishWords(result);
        }
    }

    public interface GetSpokenEnglishWordsListener {
        void onPreGetSpokenEnglishWords();

        RE_GetSpokenEnglishWords getSpokenEnglishWordsInBackground(String... params);

        void onPostGetSpokenEnglishWords(RE_GetSpokenEnglishWords result);
    }
}
